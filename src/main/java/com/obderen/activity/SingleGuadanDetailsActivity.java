/*
 * Shows one pending order's lines and their total, with buttons to settle the order, add products
 * to it, or delete it. The order id arrives as the "order_id" extra. getGuadanDetailsData loads
 * the lines into the list and the total, then getProduct fetches each line's product and fills the
 * counts and product maps of the shared Bill. Settling and adding products both wait until the
 * counts map holds one entry per line, using the isSettlement and isAddingCommodity flags to
 * resume when the last lookup arrives. Every request is added to the base class's composite
 * subscription, and leaving by toolbar or back key calls Bill.destroydInstance() before finishing.
 */
package com.obderen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.obderen.App;
import com.obderen.BaseActivity;
import com.obderen.R;
import com.obderen.adapter.LvSingleGuadanDetailsAdapter;
import com.obderen.bean.Bill;
import com.obderen.bean.product.ProductInfo;
import com.obderen.bean.trade.GuadanInfos;
import com.obderen.mvp.Impl.BillModelImp;
import com.obderen.mvp.Impl.ProductModelImp;
import com.obderen.mvp.model.BillModel;
import com.obderen.mvp.model.ProductModel;
import com.obderen.utils.CalculateUtil;

import java.util.List;

import rx.Subscriber;
import rx.functions.Action1;

/**
 *功能：挂单明细界面
 */
public class SingleGuadanDetailsActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.tb_title)
    Toolbar mToolbar;
    @BindView(R.id.lv_order_details)
    ListView mGuadanList;
    @BindView(R.id.tv_total_money)
    TextView mSumMoney;
    @BindView(R.id.tv_add_commodity)
    TextView mAddCommodity;
    @BindView(R.id.tv_settlement)
    TextView mSettlement;
    @BindView(R.id.tv_delete)
    TextView mDelete;

    private LvSingleGuadanDetailsAdapter adapter;
    /**
     * The last loaded lines; null until the first load answers, and until then the settle and add
     * buttons do nothing useful.
     */
    private List<GuadanInfos> guadanInfos;
    /**
     * withoutListId comes from the "sv_without_list_id" extra and is only passed on to
     * BillingActivity.
     */
    private String order_id,withoutListId;
    /**
     * Set when settle is pressed before every product lookup has answered; getProduct then settles
     * on the last answer, and setDataAndToSettlement clears it.
     */
    private boolean isSettlement=false;
    /**
     * Same role for adding products, cleared by toBillActivity, so one press opens BillingActivity
     * once.
     */
    private boolean isAddingCommodity=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_guadan_details);
        setupToolbar();
        Intent intent = getIntent();
        order_id = intent.getStringExtra("order_id");
        withoutListId=intent.getStringExtra("sv_without_list_id");
        // With no order id nothing loads and the list stays empty; initView still wires the
        // buttons.
        if (order_id != null && !TextUtils.isEmpty(order_id)) {
            getGuadanDetailsData(order_id);
        }
        initView();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads whenever the screen comes back, for example from BillingActivity, so added lines
        // and the total refresh.
        getGuadanDetailsData(order_id);
    }

    private void initView() {
        mAddCommodity.setOnClickListener(this);
        mSettlement.setOnClickListener(this);
        mDelete.setOnClickListener(this);

        if (adapter == null) {
            adapter = new LvSingleGuadanDetailsAdapter(this);
            mGuadanList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
    public void setupToolbar() {
        mToolbar.setNavigationIcon(R.mipmap.ic_fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same cleanup as the back key in onKeyDown.
                Bill.destroydInstance();
                finish();
            }
        });
    }

    //获取单个挂单明细
    private void getGuadanDetailsData(String order_id) {
        BillModel billModel = new BillModelImp();
        // The error callback is empty, so a failed load leaves the previous list and total on
        // screen.
        getCompositeSubscription().add(billModel.getGuadanDetail(order_id).subscribe(new Subscriber<List<GuadanInfos>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<GuadanInfos> guadanInfoses) {
                guadanInfos = guadanInfoses;
                adapter.setList(guadanInfos);
                adapter.notifyDataSetChanged();

                // Product lookups start on every load, so the Bill maps are refilled each time the
                // lines arrive.
                getProduct();

                // With a null or empty list the loop is skipped and the label reads "￥ 0.0", since
                // a float concatenates with one decimal place.
                float sumPrice = 0;
                if (guadanInfoses!=null){
                    for (GuadanInfos guadanInfo : guadanInfoses) {
                        sumPrice = CalculateUtil.add(sumPrice, CalculateUtil.multiply(guadanInfo.product_unitprice, guadanInfo.product_num));
                    }
                }
                mSumMoney.setText("￥ "+sumPrice);
            }
        }));
    }

    //获取商品信息，存入Bill的数量表和商品表
    private void getProduct(){
        ProductModel model=new ProductModelImp();

        // One request goes out per line and each answer arrives on its own, so completeness is
        // judged by map size, not by the loop ending.
        if (guadanInfos!=null){
            for (final GuadanInfos guadanInfo:guadanInfos){
                getCompositeSubscription().add(model.getProduct(guadanInfo.product_id+"").subscribe(new Subscriber<ProductInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ProductInfo productInfo) {
                        if (productInfo!=null){
                            // Both maps use the same key built from productcategory_id and
                            // product_id; the stored count is the line's quantity from the order,
                            // not a value from the product.
                            Bill.sharedInstance().getCountsMap().put(productInfo.productcategory_id + productInfo.product_id, guadanInfo.product_num);
                            Bill.sharedInstance().getProductMap().put(productInfo.productcategory_id + productInfo.product_id, productInfo);
                        }

                        // Only the answer that brings the map up to the line count can trigger a
                        // pending action, and settling is checked before adding products.
                        if(Bill.sharedInstance().getCountsMap().size()==guadanInfos.size()&&isSettlement){
                            setDataAndToSettlement();
                        }else if(Bill.sharedInstance().getCountsMap().size()==guadanInfos.size()&&isAddingCommodity){
                            toBillActivity(withoutListId);
                        }
                    }
                }));
            }
            // Runs as soon as the requests are started, not after they answer.
            Bill.sharedInstance().setOrderId(order_id);
        }
    }

    //进行结算
    private void setDataAndToSettlement(){
        // Cleared first so later lookup answers from a reload do not settle a second time.
        isSettlement=false;
        float sumPrice = 0;
        int sumCounts = 0;
        // Recomputes the total from guadanInfos rather than reading the label, and also counts
        // units: lines with quantities 2 and 3 give sumCounts 5.
        for (GuadanInfos guadanInfo : guadanInfos) {
            sumPrice = CalculateUtil.add(sumPrice, CalculateUtil.multiply(guadanInfo.product_unitprice,guadanInfo.product_num));
            sumCounts += guadanInfo.product_num;
        }
        Bill.sharedInstance().setSumCounts(sumCounts);
        Bill.sharedInstance().setSumPrice(sumPrice);
        Bill.sharedInstance().setOrderId(order_id);

        Intent intent = new Intent(this, SettlementActivity.class);
        // Tells SettlementActivity the bill came from this screen; this activity finishes right
        // after starting it.
        intent.putExtra("SingleGuadanDetailsActivity", "SingleGuadanDetailsActivity");
        startActivity(intent);
        finish();
    }

    //展示提示框
    private void showConfirmDeleteDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        builder.setMessage("本单将被删除");
        // Confirming starts the delete request; the negative button makes no request.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // deleteGuadan only starts the request; Bill is cleared once the delete succeeds.
                deleteGuadan();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
              dialog.dismiss();
            }
        });
        builder.show();
    }

    //删除挂单
    private void deleteGuadan() {
        BillModel model = new BillModelImp();
        getCompositeSubscription().add(model.deleteGuadan(order_id).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // Only a true answer shows success and closes the screen; the order stays otherwise.
                if (aBoolean) {
                    Bill.destroydInstance();
                    Toast.makeText(SingleGuadanDetailsActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(SingleGuadanDetailsActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Action1<Throwable>() {
            // A failed request shows the same failure toast as a false answer and keeps the screen
            // open.
            @Override
            public void call(Throwable throwable) {
                Toast.makeText(SingleGuadanDetailsActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    //跳转到开单界面添加商品
    private void toBillActivity(String withoutListId){
        // Cleared before leaving so another lookup answer does not open BillingActivity again.
        isAddingCommodity=false;
        Bill.sharedInstance().setOrderId(order_id);
        Intent intent=new Intent(this,BillingActivity.class);
        // No onActivityResult is shown here for request code 1; the refresh after returning comes
        // from onRestart.
        intent.putExtra("finishFlag","finish");
        intent.putExtra("sv_without_list_id",withoutListId);
        startActivityForResult(intent, 1);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //结算
            case R.id.tv_settlement:
                // Before the first load answers, pressing settle does nothing.
                if (guadanInfos!=null){
                    // Settles once every line's product is in Bill; getProduct settles when the
                    // last lookup comes.
                    if (Bill.sharedInstance().getCountsMap().size()==guadanInfos.size()){
                        setDataAndToSettlement();
                    }else {
                        isSettlement=true;
                    }
                }
                break;
            //删除
            case R.id.tv_delete:
                showConfirmDeleteDialog();
                break;
            //添加商品
            case R.id.tv_add_commodity:
                if(guadanInfos!=null){
                    // Bill is refilled by the reload; getProduct opens BillingActivity when its
                    // last lookup comes.
                    Bill.destroydInstance();
                    isAddingCommodity=true;
                    getGuadanDetailsData(order_id);
                }else {
                    App.showShortToast("订单为空");
                }
                break;
            default:
                break;
        }
    }

    //点击返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is taken, matching the toolbar arrow; repeats from a held key
        // go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            Bill.destroydInstance();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
