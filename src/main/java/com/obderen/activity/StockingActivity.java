/*
 * Lists the shop's products page by page for a stock intake and sends the chosen quantities with
 * BillModelImp.stockingCommodity. The intake lives in the shared Bill. It is destroyed on create
 * so nothing from earlier carries over, and read by onCalculate for the chosen count and by submit
 * before sending. It is destroyed again after a successful send and in onDestroy. Paging is driven
 * by onScroll, with mLoading and mPage keeping requests one at a time. Subclasses can change the
 * title and the product source by overriding getTitleRes and listProducts.
 */
package com.obderen.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obderen.App;
import com.obderen.BaseActivity;
import com.obderen.R;
import com.obderen.adapter.StockingActivitySecondCategoryAdapter;
import com.obderen.api.HTTPResult;
import com.obderen.bean.Bill;
import com.obderen.bean.product.ProductInfo;
import com.obderen.bean.product.ProductList;
import com.obderen.helper.ToolbarHelper;
import com.obderen.mvp.Impl.BillModelImp;
import com.obderen.mvp.Impl.ProductModelImp;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 进货: the shop's products, paged, each with the stock it will have after the intake (set in
 * Bill's storage map by StockingActivitySecondCategoryAdapter); 确认进货 sends them with
 * BillModel.stockingCommodity. The intake is its own Bill, dropped when it is sent or left.
 */
public class StockingActivity extends BaseActivity implements View.OnClickListener,
        StockingActivitySecondCategoryAdapter.OnCalculateListener, AbsListView.OnScrollListener {

    /**
     * Number of products asked for in each page request.
     */
    protected static final int PAGE_SIZE = 20;

    protected ProductModelImp mModel;
    private StockingActivitySecondCategoryAdapter mAdapter;
    private final List<ProductInfo> mProducts = new ArrayList<>();
    private TextView mTvSummary;
    private TextView mTvEmpty;
    /**
     * Last page loaded successfully, set only in onNext. After a failed request, the next scroll
     * asks for the same following page again.
     */
    private int mPage = 1;
    /**
     * Taken from productList.total. onScroll compares it with mPage to decide whether another page
     * is requested.
     */
    private int mTotal;
    /**
     * True while a page request is outstanding. It stops onScroll from starting a second one.
     */
    private boolean mLoading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stocking);
        // Starts from an empty Bill so that entries left in the shared instance are not counted or
        // sent as this intake.
        Bill.destroydInstance();
        mModel = new ProductModelImp();

        ToolbarHelper toolbar = new ToolbarHelper(this);
        toolbar.setTitle(getTitleRes());
        toolbar.setMoreRightInvisible();
        toolbar.setOnClickListener(this);

        mTvSummary = (TextView) findViewById(R.id.tv_stocking_summary);
        mTvEmpty = (TextView) findViewById(R.id.tv_stocking_empty);
        findViewById(R.id.bt_stocking_submit).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.lv_stocking);
        mAdapter = new StockingActivitySecondCategoryAdapter(getClass().getSimpleName(), this);
        mAdapter.setList(mProducts);
        // load fills mProducts and then calls notifyDataSetChanged on this adapter.
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(this);
        // Shows a count of 0 before anything loads, since Bill was just cleared.
        onCalculate();
        load(1);
    }

    @Override
    protected void onDestroy() {
        Bill.destroydInstance();
        super.onDestroy();
    }

    protected int getTitleRes() {
        return R.string.product_stocking;
    }

    /** One page of the products listed here. */
    protected Observable<ProductList> listProducts(int page) {
        return mModel.listProducts(page, PAGE_SIZE, 0, "");
    }

    private void load(final int page) {
        mLoading = true;
        getCompositeSubscription().add(listProducts(page).subscribe(new Subscriber<ProductList>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Reset on failure too; otherwise onScroll would never request another page.
                mLoading = false;
                App.showShortToast(e.getMessage());
            }

            @Override
            public void onNext(ProductList productList) {
                mLoading = false;
                mPage = page;
                mTotal = productList.total;
                // Page 1 replaces the list, on the first load and on the reload after a submit.
                // Later pages append.
                if (page == 1) {
                    mProducts.clear();
                }
                if (productList.list != null) {
                    mProducts.addAll(productList.list);
                }
                mAdapter.notifyDataSetChanged();
                // The empty hint depends on the accumulated list, not on this page alone.
                mTvEmpty.setVisibility(mProducts.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tool_bar_back:
                finish();
                break;
            case R.id.bt_stocking_submit:
                submit();
                break;
        }
    }

    private void submit() {
        // Nothing is sent unless Bill's product map has at least one entry.
        if (Bill.sharedInstance().getProductMap().isEmpty()) {
            App.showShortToast("请选择进货商品");
            return;
        }
        getCompositeSubscription().add(new BillModelImp().stockingCommodity().subscribe(new Subscriber<HTTPResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                App.showShortToast(e.getMessage() == null ? "进货失败" : e.getMessage());
            }

            @Override
            public void onNext(HTTPResult result) {
                if (result.isSuccess()) {
                    App.showShortToast("进货成功");
                    // Clears the sent intake, resets the count to 0 and reloads from page 1, so
                    // the list shows the server's stock after the intake.
                    Bill.destroydInstance();
                    onCalculate();
                    load(1);
                } else {
                    App.showShortToast(result.errmsg == null ? "进货失败" : result.errmsg);
                }
            }
        }));
    }

    @Override
    public void onCalculate() {
        // Counts the entries in Bill's storage map, so one product with any quantity counts once.
        mTvSummary.setText("已选 " + Bill.sharedInstance().getStorageMap().size() + " 种商品");
    }

    @Override
    public void addAction(View target) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The next page is asked for when the last row shows.
        if (!mLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && mPage < mTotal) {
            // With mPage 2 and mTotal 5, reaching the last row loads page 3. Once mPage reaches
            // mTotal, no more requests are made.
            load(mPage + 1);
        }
    }
}
