/*
 * Lists the products held in the shared Bill and shows their total count and price, with buttons
 * to clear the bill or close the screen. On start, updateUISumCountsAndMoney walks Bill's count
 * map, adds each product found in its product map to mProductInfoList, and totals them. initView
 * then hands that list to BillingActivitySecondCategoryAdapter, which gets this activity as its
 * OnCalculateListener. onCalculate recomputes the same totals without touching the list and writes
 * both sums back to Bill. Clearing destroys the shared Bill instance, empties the adapter, and
 * shows the totals of whatever Bill.sharedInstance returns afterwards.
 */
package com.obderen.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.obderen.BaseActivity;
import com.obderen.R;
import com.obderen.adapter.BillingActivitySecondCategoryAdapter;
import com.obderen.bean.Bill;
import com.obderen.bean.product.ProductInfo;
import com.obderen.utils.CalculateUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsActivity extends BaseActivity implements BillingActivitySecondCategoryAdapter.OnCalculateListener {

    @BindView(R.id.tb_title)
    Toolbar mToolbar;
    @BindView(R.id.tv_total_counts)
    TextView mSumCounts;
    @BindView(R.id.tv_total_money)
    TextView mSumMoney;
    @BindView(R.id.tv_clear)
    TextView mClear;
    @BindView(R.id.tv_settlement)
    TextView mSettlement;
    @BindView(R.id.lv_order_details_edit)
    ListView mOrderDetailsList;
    private BillingActivitySecondCategoryAdapter adapter;
    /**
     * Filled once on start; a product id with no entry in the product map is left out.
     */
    List<ProductInfo> mProductInfoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        setupToolbar();
        initView();

    }

    public void setupToolbar() {
        mToolbar.setNavigationIcon(R.mipmap.ic_fanhui); //设置toolbar返回图标
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        // Runs first so the list is already filled when setList receives it.
        updateUISumCountsAndMoney();
        if (adapter == null) {
            // The activity is passed in as the listener whose onCalculate and addAction the
            // adapter can call.
            adapter = new BillingActivitySecondCategoryAdapter("OrderDetailsActivity", this);
            mOrderDetailsList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        adapter.setList(mProductInfoList);

        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared bill is destroyed before the adapter is emptied, so the totals shown
                // next come from the instance that sharedInstance returns after that.
                Bill.destroydInstance();
                adapter.setList(null);
                adapter.notifyDataSetChanged();
                mSumCounts.setText("共 " + Bill.sharedInstance().getSumCounts() + " 件商品");
                mSumMoney.setText("" + Bill.sharedInstance().getSumPrice());

            }
        });

        mSettlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void updateUISumCountsAndMoney() {
        int counts = 0;
        float prices = 0;
        // For each product id, the unit price times the count is added through CalculateUtil: 2.5
        // × 3 plus 1.0 × 2 gives 9.5 for 5 items. Ids with no product are skipped.
        for (String productId : Bill.sharedInstance().getCountsMap().keySet()) {
            Integer countInteger = Bill.sharedInstance().getCountsMap().get(productId);
            final ProductInfo info = Bill.sharedInstance().getProductMap().get(productId);
            if (info != null) {
                mProductInfoList.add(info);
                prices = CalculateUtil.add(prices, CalculateUtil.multiply(info.sv_p_unitprice, countInteger));//计算
                // The count is unboxed here, so every id in the count map needs a non-null count.
                counts += countInteger;
            }

        }

        mSumCounts.setText("共 " + counts + " 件商品");
        mSumMoney.setText("" + prices);
        // Only the price is written back here; the count total is stored only by onCalculate.
        Bill.sharedInstance().setSumPrice(prices);
    }

    @Override
    public void onCalculate() {
        int counts = 0;
        float prices = 0;
        for (String productId : Bill.sharedInstance().getCountsMap().keySet()) {
            Integer countInteger = Bill.sharedInstance().getCountsMap().get(productId);
            final ProductInfo info = Bill.sharedInstance().getProductMap().get(productId);
            if (info != null) {
                prices = CalculateUtil.add(prices, CalculateUtil.multiply(info.sv_p_unitprice, countInteger));//计算
                counts += countInteger;
            }

        }

        mSumCounts.setText("共 " + counts + " 件商品");
        mSumMoney.setText("" + prices);
        // Both sums are stored so Bill matches what the screen shows.
        Bill.sharedInstance().setSumCounts(counts);
        Bill.sharedInstance().setSumPrice(prices);
    }

    @Override
    public void addAction(View v) {

    }
}
