/*
 * Shows, for four platform data types (0 to 3), whether shop accounts are linked, and lets the
 * user open a linked shop or start linking one. onCreate binds the views, fetches the platform
 * list through TakeOutModelImp, and wires the four rows to onClick. When the data arrives,
 * initViewData fills the count labels. A tap either opens TakeOutShopDetailActivity with the
 * matching TakeOutShopInfo, or calls bindAccount, which gets a binding URL, hands it to
 * BindTOAccountActivity and closes this screen. The fetch writes shopInfos and the click handler
 * reads it, and every subscription goes into the base class's composite subscription.
 */
package com.obderen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obderen.BaseToolbarActivity;
import com.obderen.R;
import com.obderen.bean.takeout.TakeOutBindInfo;
import com.obderen.bean.takeout.TakeOutShopInfo;
import com.obderen.mvp.Impl.TakeOutModelImp;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class BindTakeOutActivity extends BaseToolbarActivity implements View.OnClickListener{
    @BindView(R.id.tb_title)
    Toolbar mToolbar;
    @BindView(R.id.tv_meituan_count)
    TextView tvMeituanCount;
    @BindView(R.id.tv_elema_count)
    TextView tvElemaCount;
    @BindView(R.id.tv_baidu_count)
    TextView tvBaiduCount;
    @BindView(R.id.tv_koubei_count)
    TextView tvKoubeiCount;
    @BindView(R.id.tv_mt_count)
    TextView tvMtCount;
    @BindView(R.id.tv_elm_count)
    TextView tvElmCount;
    @BindView(R.id.tv_bd_count)
    TextView tvBdCount;
    @BindView(R.id.tv_kb_count)
    TextView tvKbCount;
    @BindView(R.id.rl_platform_meituan)
    RelativeLayout rlMeituan;
    @BindView(R.id.rl_platform_elema)
    RelativeLayout rlElema;
    @BindView(R.id.rl_platform_baidu)
    RelativeLayout rlBaidu;
    @BindView(R.id.rl_platform_koubei)
    RelativeLayout rlKoubei;
    /**
     * Created in onCreate when absent; every request in this class goes through it.
     */
    private TakeOutModelImp imp;
    /**
     * Starts empty so that initViewData and onClick can run before the fetch returns. Each onNext
     * replaces the whole list rather than merging into it.
     */
    private List<TakeOutShopInfo> shopInfos = new ArrayList<>();
    /**
     * Last URL returned by bindAccount, which also passes it to the next screen under the extra
     * key bindaccount.
     */
    private String bindShopUrl;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_platform);
        // Must come after setContentView so the layout's ids exist when Butter Knife looks them
        // up. setToolBar and initView depend on the fields bound here.
        ButterKnife.bind(this);
        setToolBar();
        if(imp == null){
            imp = new TakeOutModelImp();
        }
        // The request is asynchronous and the labels are filled later in onNext, so initView only
        // wires listeners and does not wait for the data.
        getTakeOutPlatformData();
        initView();
    }
    /**
     * Asks the model for a binding URL for the given data type and shop id, then opens
     * BindTOAccountActivity with it and finishes. onError is empty, so a failed request leaves the
     * user on this screen with nothing changed. Callers pass type 0 with shop id "1" and the other
     * types with an empty id.
     */
    private void bindAccount(int dataType,String ShopId){
        getCompositeSubscription().add(imp.BindShop(dataType,ShopId).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable e) {

            }
            @Override
            public void onNext(String bindUrl) {
                bindShopUrl = bindUrl;
                Intent intent = new Intent(BindTakeOutActivity.this,BindTOAccountActivity.class);
                intent.putExtra("bindaccount",bindShopUrl);
                startActivity(intent);
                // Because this screen is finished, going back from the binding page does not
                // return here.
                BindTakeOutActivity.this.finish();
            }
        }));
    }
    /**
     * Alternative fetch that stores the tvshopinfo list of a TakeOutBindInfo into shopInfos.
     * Unlike getTakeOutPlatformData, it creates imp itself and does not refresh the labels.
     */
    private void getTakeOutData(){
        if(imp==null)imp = new TakeOutModelImp();
        getCompositeSubscription().add(imp.getTakeOutList().subscribe(new Subscriber<TakeOutBindInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }
            @Override
            public void onNext(TakeOutBindInfo takeOutBindInfo) {
                shopInfos = takeOutBindInfo.tvshopinfo;
            }
        }));
    }
    private void getTakeOutPlatformData() {
        getCompositeSubscription().add(imp.getTakeOutPlatformList().subscribe(new Subscriber<List<TakeOutShopInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<TakeOutShopInfo> takeOutShopInfos) {
                // The shared field is replaced first, because initViewData reads only the field.
                shopInfos = takeOutShopInfos;
                initViewData();
            }
        }));
    }
    /**
     * Walks shopInfos and sets both labels of a platform to "1" when an entry of type 0, 1 or 3
     * carries a non-null sv_config_appauth_token. Type 2 entries need no token and show their
     * total count instead. Labels with no matching entry keep their layout text. Example: types
     * [2, 0, 2] with a token on the type-0 entry set tvMtCount to "1" and tvBdCount to "2".
     */
    private void initViewData() {
        if(shopInfos.size()>0){
            for (int i = 0; i < shopInfos.size(); i++) {
                if (shopInfos.get(i).sv_config_data_type == 0 && shopInfos.get(i).sv_config_appauth_token!= null) {
                    tvMeituanCount.setText("1");
                    tvMtCount.setText("1");
                } else if (shopInfos.get(i).sv_config_data_type == 1 && shopInfos.get(i).sv_config_appauth_token!= null) {
                    tvElemaCount.setText("1");
                    tvElmCount.setText("1");
                } else if (shopInfos.get(i).sv_config_data_type == 2) {
                    // count all shops of data type 2
                    int sumShop = 0;
                    // Counts over the whole list rather than from i onward, so every type-2 entry
                    // writes the same total.
                    for(int j = 0;j< shopInfos.size();j++){
                        int data_type = shopInfos.get(j).sv_config_data_type;
                        if(data_type == 2){
                            sumShop = sumShop +1;
                        }
                    }
                    tvBaiduCount.setText(sumShop+"");
                    tvBdCount.setText(sumShop+"");
                } else if (shopInfos.get(i).sv_config_data_type == 3&& shopInfos.get(i).sv_config_appauth_token!= null) {
                    tvKoubeiCount.setText("1");
                    tvKbCount.setText("1");
                }
            }
        }
    }
    /**
     * All four rows share this activity's onClick, which tells them apart by view id.
     */
    private void initView() {
        rlMeituan.setOnClickListener(this);
        rlElema.setOnClickListener(this);
        rlBaidu.setOnClickListener(this);
        rlKoubei.setOnClickListener(this);
    }
    private void setToolBar(){
        // The navigation icon closes this screen.
        mToolbar.setNavigationIcon(R.mipmap.ic_fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindTakeOutActivity.this.finish();
            }
        });
    }
    /**
     * Each row checks its short label (tvMtCount, tvElmCount, tvBdCount, tvKbCount). If the label
     * is non-empty and lacks the fixed Chinese label text, the matching shopInfos entries are
     * opened or bound. If it contains that text, bindAccount starts a new link for that data type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_platform_meituan:
                if(!tvMtCount.getText().equals("")&& !tvMtCount.getText().toString().contains("绑定账号")){
                    for (int i=0;i<shopInfos.size();i++){
                        // For type 0, every entry with a token opens its own detail screen and
                        // every entry without one starts a binding, so one tap can start several
                        // activities.
                        if(shopInfos.get(i).sv_config_data_type == 0
                                && shopInfos.get(i).sv_config_appauth_token != null){
                            TakeOutShopInfo info = shopInfos.get(i);
                            Intent intent = new Intent(this,TakeOutShopDetailActivity.class);
                            // putExtra accepts this object, so TakeOutShopInfo must be
                            // Serializable or Parcelable.
                            intent.putExtra("shopinfo",info);
                            startActivity(intent);
                        }else if(shopInfos.get(i).sv_config_data_type == 0
                                && shopInfos.get(i).sv_config_appauth_token == null){
                            bindAccount(0,"1");
                        }
                    }
                }else if(tvMtCount.getText().toString().contains("绑定账号")){
                    bindAccount(0,"1");
                }
                break;
            case R.id.rl_platform_elema:
                if(!tvElmCount.getText().equals("") &&!tvElmCount.getText().toString().contains("绑定账号")){
                    for (int i=0;i<shopInfos.size();i++){
                        if(shopInfos.get(i).sv_config_data_type == 1
                                && shopInfos.get(i).sv_config_appauth_token != null){
                            TakeOutShopInfo info = shopInfos.get(i);
                            Intent intent = new Intent(this,TakeOutShopDetailActivity.class);
                            intent.putExtra("shopinfo",info);
                            startActivity(intent);
                        }else if(shopInfos.get(i).sv_config_data_type == 1
                                && shopInfos.get(i).sv_config_appauth_token == null){
                            bindAccount(1,"");
                        }
                    }
                }else if(tvElmCount.getText().toString().contains("绑定账号")){
                    bindAccount(1,"");
                }
                break;
            case R.id.rl_platform_baidu:
                if(!tvBdCount.getText().equals("")  && !tvBdCount.getText().toString().contains("绑定账号")){
                    for (int i=0;i<shopInfos.size();i++){
                        // Type 2 entries need no token, and the break after the first match means
                        // only one detail screen opens.
                        if(shopInfos.get(i).sv_config_data_type == 2){
                            TakeOutShopInfo info = shopInfos.get(i);
                            Intent intent = new Intent(this,TakeOutShopDetailActivity.class);
                            intent.putExtra("shopinfo",info);
                            startActivity(intent);
                            break;
                        }
                    }
                }else if(tvBdCount.getText().toString().contains("绑定账号")){
                    bindAccount(2,"");
                }
                break;
            case R.id.rl_platform_koubei:
                if(!tvKbCount.getText().equals("") &&!tvKbCount.getText().toString().contains("绑定账号")){
                    for (int i=0;i<shopInfos.size();i++){
                        // Type 3 entries open here whatever their token, and the loop continues
                        // past the first match.
                        if(shopInfos.get(i).sv_config_data_type == 3){
                            TakeOutShopInfo info = shopInfos.get(i);
                            Intent intent = new Intent(this,TakeOutShopDetailActivity.class);
                            intent.putExtra("shopinfo",info);
                            startActivity(intent);
                        }
                    }
                }else if(tvKbCount.getText().toString().contains("绑定账号")){
                    bindAccount(3,"");
                }
                break;
        }
    }
}
