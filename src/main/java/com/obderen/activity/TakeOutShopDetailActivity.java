/*
 * Shows the takeout platform details for the shop passed in by intent, and starts binding or
 * unbinding a platform account. onCreate sets up the toolbar and model. initData then reads the
 * shop, builds the adapter and requests details. The value of shopinfo.sv_config_data_type (0, 1
 * or 2) decides which model call is made and which adapter setter gets the result. Each
 * subscription is added to the composite subscription from BaseActivity. Both bind and unbind end
 * by opening a web page activity with the returned URL and finishing this screen.
 */
package com.obderen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.obderen.BaseActivity;
import com.obderen.R;
import com.obderen.adapter.TakeOutPlatformAdapter;
import com.obderen.bean.takeout.TakeOutShopInfo;
import com.obderen.bean.takeout.ToBDshopDetailInfo;
import com.obderen.bean.takeout.ToELMshopDetailInfo;
import com.obderen.bean.takeout.ToShopDetailInfo;
import com.obderen.mvp.Impl.TakeOutModelImp;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class TakeOutShopDetailActivity extends BaseActivity {

    /**
     * Shop parcelled under the key "shopinfo". Its sv_config_data_type picks the platform branch
     * in the methods below, and its sv_config_epoi_id is sent with each detail request.
     */
    private TakeOutShopInfo shopinfo;
    private RecyclerView rvTakeOut;
    private RecyclerView.LayoutManager layoutManager;
    private Toolbar mToolbar;
    private TakeOutModelImp imp;
    private List<ToShopDetailInfo> toShopDetailInfos;
    private TakeOutPlatformAdapter adapter;
    private int count=0;
    /**
     * URL returned by the unbind request, forwarded to UnBindTOAccountActivity under
     * "unbindaccount".
     */
    private String unBindShopUrl;
    private Button button;
    private Button btnDelete;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_takeout);
        mToolbar = (Toolbar) findViewById(R.id.tb_title);
        setToolBar();
        // Created once and shared by the detail, bind and unbind requests, so it has to exist
        // before initData runs.
        if (imp==null){
            imp = new TakeOutModelImp();
        }
        initData();
        initView();
    }


    private void initView() {
        button = (Button) findViewById(R.id.btn_new_add);
        // The add button is shown only for data type 2. Its click asks the model to bind type 2
        // with an empty shop id.
        if (!TextUtils.isEmpty(""+shopinfo.sv_config_data_type)&&shopinfo.sv_config_data_type == 2) {
            button.setVisibility(View.VISIBLE);
        }else{
            button.setVisibility(View.GONE);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindAccount(2,"");
            }
        });
        rvTakeOut = (RecyclerView) findViewById(R.id.rv_takeout);
        // Built here but only attached, together with the adapter, inside the detail callbacks of
        // getToShopDetailInfo once data has arrived.
        layoutManager = new LinearLayoutManager(TakeOutShopDetailActivity.this, LinearLayoutManager.VERTICAL, false);
    }

    private void initData() {
        shopinfo = getIntent().getParcelableExtra("shopinfo");
        toShopDetailInfos = new ArrayList<>();
        if (adapter == null) {
            adapter = new TakeOutPlatformAdapter(TakeOutShopDetailActivity.this);
        }
        getToShopDetailInfo();
        // Deleting a row unbinds the account. Type 2 opens a fixed web address directly; other
        // types first fetch the unbind URL from the model.
        adapter.setOnDeleteClick(new TakeOutPlatformAdapter.OnDeleteClick() {
            @Override
            public void deleteclick(int position) {
                if (shopinfo.sv_config_data_type == 2){
                    String unbindUrl = "https://wmpass.baidu.com/ucenter/userlogin?redirect_url=https%3A%2F%2Fwmcrm.baidu.com%2Fcrm%3Fqt%3Dapishopunbindpage&return_url=https%3A%2F%2Fwmcrm.baidu.com%2Fcrm%2Fsetwmstoken";
                    Intent intent = new Intent(TakeOutShopDetailActivity.this,UnBindTOAccountActivity.class);
                    intent.putExtra("unbindaccount",unbindUrl);
                    startActivity(intent);
                    finish();
                }else {
                    // onCompleted and onError do nothing, so only a value in onNext moves on to
                    // the unbind page.
                    getCompositeSubscription().add(imp.UnBindShop(shopinfo.sv_config_data_type).subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(String s) {
                            unBindShopUrl = s;
                            Intent intent = new Intent(TakeOutShopDetailActivity.this,UnBindTOAccountActivity.class);
                            intent.putExtra("unbindaccount",unBindShopUrl);
                            startActivity(intent);
                            finish();
                        }
                    }));
                }

            }
        });
    }

    /**
     * Sends one detail request chosen by data type. Type 0 gives a list of ToShopDetailInfo for
     * setList, 1 a single ToELMshopDetailInfo for setData, and 2 a list of ToBDshopDetailInfo for
     * setBDList. Each onNext attaches the layout manager and adapter and refreshes. Any other type
     * sends no request, so the list stays empty.
     */
    private void getToShopDetailInfo() {
        if (shopinfo.sv_config_data_type == 0){
            getCompositeSubscription().add(imp.getTOshopDetail(shopinfo.sv_config_epoi_id, shopinfo.sv_config_data_type).subscribe(new Subscriber<List<ToShopDetailInfo>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(List<ToShopDetailInfo> infoList) {
                    toShopDetailInfos = infoList;
                    adapter.setList(toShopDetailInfos);
                    rvTakeOut.setLayoutManager(layoutManager);
                    rvTakeOut.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }));
        }else if (shopinfo.sv_config_data_type == 1){
            getCompositeSubscription().add(imp.getELMshopDetail(shopinfo.sv_config_epoi_id, shopinfo.sv_config_data_type).subscribe(new Subscriber<ToELMshopDetailInfo>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(ToELMshopDetailInfo elMshopDetailInfo) {
                    adapter.setData(elMshopDetailInfo);
                    rvTakeOut.setLayoutManager(layoutManager);
                    rvTakeOut.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }));
        }else if (shopinfo.sv_config_data_type == 2){
            getCompositeSubscription().add(imp.getBDshopDetail(shopinfo.sv_config_epoi_id, shopinfo.sv_config_data_type).subscribe(new Subscriber<List<ToBDshopDetailInfo>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(List<ToBDshopDetailInfo> toBDshopDetailInfos) {
                    adapter.setBDList(toBDshopDetailInfos);
                    rvTakeOut.setLayoutManager(layoutManager);
                    rvTakeOut.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }));
        }
    }


    /**
     * Asks the model for a bind URL for the given type and shop id. It then opens
     * BindTOAccountActivity with the URL under "bindaccount" and closes this screen.
     */
    private void bindAccount(int type,String shopId) {
        getCompositeSubscription().add(imp.BindShop(type,shopId).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String Url) {
                Intent intent = new Intent(TakeOutShopDetailActivity.this, BindTOAccountActivity.class);
                intent.putExtra("bindaccount", Url);
                startActivity(intent);
                finish();
            }
        }));
    }

    /**
     * The navigation icon just closes the screen.
     */
    private void setToolBar() {
        mToolbar.setNavigationIcon(R.mipmap.ic_fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
