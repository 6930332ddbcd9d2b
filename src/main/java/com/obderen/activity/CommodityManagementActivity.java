/*
 * Lists products page by page, loading more at the bottom of the list, and searches them by typed
 * text or a scanned barcode. getProductData and searchCommodity both request pages of pageSize
 * items from ProductModelImp and append them to the shared adapter list. page, searchText, total
 * and loadingMore carry the paging state between those two and onScrollStateChanged, which picks
 * search or plain listing by whether searchText is set. A new query must clear the list and reset
 * page to 1 before its first request. Rows open CommodityDetailsActivity with request code 272,
 * and an edited product returned from there replaces the row at its position.
 */
package com.obderen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.obderen.App;
import com.obderen.BaseActivity;
import com.obderen.R;
import com.obderen.adapter.LvProductListAdapter;
import com.obderen.bean.product.ProductInfo;
import com.obderen.bean.product.ProductList;
import com.obderen.mvp.Impl.ProductModelImp;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;

public class CommodityManagementActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    @BindView(R.id.iv_scan_bar_code)
    ImageView mIvScan;
    @BindView(R.id.iv_new_commodity)
    ImageView mIncrementalCommodity;
    @BindView(R.id.et_commodity_list)
    EditText mSearchCommodity;
    @BindView(R.id.iv_filter)
    ImageView mFilter;
    @BindView(R.id.tv_commodity_classify)
    TextView mCommodityClassify;
    @BindView(R.id.lv_commodity_management)
    ListView mCommodityList;
    @BindView(R.id.tv_sum_amount)
    TextView mSumAmount;
    @BindView(R.id.tv_sum_stock)
    TextView mSumStock;
    @BindView(R.id.tv_search_result)
    TextView mSearchResult;
    @BindView(R.id.tb_title)
    Toolbar toolbar;

    /**
     * 1-based number of the last page requested. It is raised before a load-more and lowered again
     * when that request fails.
     */
    private int page = 1;
    /**
     * Items asked for per request. It is also the number shown in the total stock label.
     */
    private int pageSize = 20;
    /**
     * Items of the latest search page, appended to the adapter list in onNext.
     */
    private List<ProductInfo> searchPage;
    /**
     * Total from the latest response. onScrollStateChanged stops loading more once page reaches
     * it.
     */
    private int total;
    // 加载更多布局
    LinearLayout loadingLayout;
    // 进度条
    private ProgressBar progressBar;
    // 宽高均为WRAP_CONTENT的LinearLayout布局参数
    private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Fill-parent parameters for the footer's text view.
     */
    private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    /**
     * Shared by listing and search. getProductData creates it only if a page arrives while it is
     * still null, and otherwise initEvents creates it.
     */
    private LvProductListAdapter adapter;
    private ProductModelImp model;
    /**
     * Items of the latest listing page.
     */
    private List<ProductInfo> productInfoList;
    // 第一个可见项位置加上可见项数
    private int lastItem;
    /**
     * Item count from the last onScroll call. It is compared with lastItem to detect the bottom of
     * the list.
     */
    private int totalItemCount;
    /**
     * Current query. When it is null or empty, scrolling loads more of the unfiltered list.
     */
    private String searchText;
    /**
     * True while a load-more request is pending. It stops repeated scroll-to-bottom events from
     * starting duplicate loads, and is cleared when a page arrives or fails.
     */
    private boolean loadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_management);
        setToolBar();
        // The footer must exist before getProductData adds it to the list.
        setListViewFooterView();
        // A screen opened for a scanned barcode shows only that search's results.
        if (!"scan".equals(getIntent().getStringExtra("scan"))) {
            getProductData(page);
        }
        initEvents();
    }

    private void setToolBar(){
        toolbar.setNavigationIcon(R.mipmap.ic_fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 272 matches the request code used when a row opens CommodityDetailsActivity. A cancelled
        // or unedited return gives null and -1, so nothing changes.
        if (requestCode == 272) {
            int position = CommodityDetailsActivity
                    .getModifyCommodityPostionFromResult(resultCode, data);
            ProductInfo info = CommodityDetailsActivity
                    .getModifyCommodityFromResult(resultCode, data);
            if (info != null && position >= 0) {
                List<ProductInfo> infos = adapter.getList();
                // Removing and re-adding at the same index keeps the other rows in order.
                infos.remove(position);
                infos.add(position, info);
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 288) {
            // 288 is the request code passed to QrCodeActivity from the scan button.
            String barcode = QrCodeActivity.getBarcodeForResult(resultCode, data);
            if (!TextUtils.isEmpty(barcode)) {
                mSearchCommodity.setText(barcode);
                // A scanned search starts anew like a typed one: searchCommodity appends.
                adapter.getList().clear();
                page = 1;
                searchText = barcode;
                searchCommodity(barcode);
            } else {
                App.showLongToast(R.string.result_msg_scan_barcode_fail);
            }
        }
    }

    // ListView底部View
    private void setListViewFooterView() {
        //水平线性布局
        LinearLayout linearLayout = new LinearLayout(this);
        //排列布局
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        //进度条
        progressBar = new ProgressBar(this);
        //进度条布局，在linear里面，mLayoutParams指定进度条布局方式
        linearLayout.addView(progressBar, mLayoutParams);
        //进度条提示文字
        TextView textView = new TextView(this);
        // The text sits beside the spinner in a horizontal row, and that row is centred in
        // loadingLayout.
        textView.setText("加载中...");
        //文字在垂直方向居中
        textView.setGravity(Gravity.CENTER_VERTICAL);
        //文字布局，在linear里面，使用FFlayoutParams
        linearLayout.addView(textView, FFlayoutParams);
        //居中显示
        linearLayout.setGravity(Gravity.CENTER);
        //整体布局
        loadingLayout = new LinearLayout(this);
        //把前面linearLayout放到整体布局中
        loadingLayout.addView(linearLayout, mLayoutParams);
        //居中显示
        loadingLayout.setGravity(Gravity.CENTER);
    }

    /**
     * The footer spinner is added before the request and removed when the page arrives or fails.
     * The first page creates the adapter, and later pages append to its list.
     */
    private void getProductData(int page) {
        mCommodityList.addFooterView(loadingLayout);
        // Made visible again because a search with no results hides the list.
        mCommodityList.setVisibility(View.VISIBLE);
        if (model == null) {
            model = new ProductModelImp();
        }
        // The third argument 0 and the empty text are what set this apart from searchCommodity,
        // which passes its query as the last argument.
        getCompositeSubscription().add(model.listProducts(page, pageSize, 0, "")
                .subscribe(new Subscriber<ProductList>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The failed page is not counted as loaded, and the next scroll may ask again.
                        loadingMore = false;
                        CommodityManagementActivity.this.page--;
                        mCommodityList.removeFooterView(loadingLayout);
                        App.showShortToast(e.getMessage());
                    }

                    @Override
                    public void onNext(ProductList productList) {
                        loadingMore = false;
                        productInfoList = productList.list;
                        total = productList.total;
                        // Checked because the footer may already be gone, for example after
                        // onScrollStateChanged removes it when no pages remain.
                        if (mCommodityList.getFooterViewsCount() != 0) {
                            mCommodityList.removeFooterView(loadingLayout);
                        }
                        // The first page sets the list directly when no adapter exists yet. Later
                        // pages append, so page 1 fills rows 0 to 19 and page 2 adds rows 20 to
                        // 39.
                        if (adapter == null) {
                            adapter = new LvProductListAdapter(CommodityManagementActivity.this);
                            adapter.setList(productInfoList);
                            mCommodityList.setAdapter(adapter);
                        } else {
                            List<ProductInfo> list = adapter.getList();
                            list.addAll(productInfoList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }));
    }

    /**
     * Uses the current page and appends to the adapter list. A fresh search must clear the list
     * and start at page 1 first, as the editor action and the scan result do.
     */
    private void searchCommodity(String text) {
        if (model == null) {
            model = new ProductModelImp();
        }
        getCompositeSubscription().add(model.listProducts(page, pageSize, 0, text)
                .subscribe(new Subscriber<ProductList>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The failed page is not counted as loaded, and the next scroll may ask again.
                        loadingMore = false;
                        page--;
                        mCommodityList.removeFooterView(loadingLayout);
                        App.showShortToast(e.getMessage());
                    }

                    @Override
                    public void onNext(ProductList productList) {
                        loadingMore = false;
                        searchPage = productList.list;
                        total = productList.total;
                        if (mCommodityList.getFooterViewsCount() != 0) {
                            mCommodityList.removeFooterView(loadingLayout);
                        }
                        // A total of 0 or less hides the list behind the no-results text. The
                        // received items are still appended to the hidden list.
                        if (productList.total <= 0) {
                            mSearchResult.setText("没有此搜索结果");
                            mSearchResult.setVisibility(View.VISIBLE);
                            mCommodityList.setVisibility(View.GONE);
                            mCommodityList.removeFooterView(loadingLayout);
                        } else {
                            mSearchResult.setVisibility(View.GONE);
                            mCommodityList.setVisibility(View.VISIBLE);
                            mCommodityList.removeFooterView(loadingLayout);
                        }

                        // 本次加载的条数
                        int searchingPageSize = productList.list.size();
                        Log.d("searchText", searchingPageSize + "");
                        // The adapter exists here because initEvents creates it before any search
                        // can start.
                        List<ProductInfo> list = adapter.getList();
                        list.addAll(searchPage);
                        adapter.notifyDataSetChanged();
                    }
                }));
    }


    /**
     * Runs after the first getProductData call in onCreate. It wires the listeners, the shared
     * adapter and the startup actions driven by the "search" and "scan" extras.
     */
    private void initEvents() {

        mFilter.setVisibility(View.INVISIBLE);
        mIvScan.setOnClickListener(this);
        mIncrementalCommodity.setOnClickListener(this);
        mCommodityClassify.setOnClickListener(this);
        mCommodityList.setOnScrollListener(this);

        // An adapter may already exist if the first page arrived before this point. Otherwise an
        // empty one is set now, and later pages append to it.
        if (adapter == null) {
            adapter = new LvProductListAdapter(this);
            mCommodityList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // With the "search" extra, the keyboard is opened on the search box after 800 ms from a
        // Timer thread.
        String search = getIntent().getStringExtra("search");
        if (search != null && search.equals("search")) {
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    mSearchCommodity.setFocusable(true);
                    InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    im.showSoftInput(mSearchCommodity, InputMethodManager.SHOW_FORCED);
                }
            };
            timer.schedule(task, 800);
        }

        // When the "scan" extra equals "scan", the given barcode is searched after 200 ms on the
        // Timer thread, and later pages page through its results.
        final String scan = getIntent().getStringExtra("scan");
        if (scan != null && scan.equals("scan")) {
            final String barcode = getIntent().getStringExtra("barcode");
            mSearchCommodity.setText(barcode);
            // Set before the search so later load-more pages keep searching this barcode.
            searchText = barcode;
            final TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    searchCommodity(barcode);
                }
            };
            Timer timer = new Timer();
            timer.schedule(task, 200);
        }

        mSumStock.setText("总库存量" + pageSize);
        mCommodityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is passed on and comes back in the result, so onActivityResult can
                // replace that row.
                ProductInfo selectedProduct = adapter.getItem(position);
                if (selectedProduct != null) {
                    CommodityDetailsActivity.startActivityFromCommodity(CommodityManagementActivity.this,
                            selectedProduct, position, 272);
                }
            }
        });
        mSearchCommodity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing a non-empty box fires the TextWatcher below, which reloads the full
                // list.
                mSearchCommodity.setText("");
            }
        });
        mSearchCommodity.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Empty input only shows a toast and returns false, leaving the event to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(mSearchCommodity.getText())) {
                        InputMethodManager imm = (InputMethodManager) mSearchCommodity.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(CommodityManagementActivity.this.getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        adapter.getList().clear();
                        page = 1;
                        searchText = mSearchCommodity.getText().toString();
                        searchCommodity(searchText);
                        return true;
                    } else {
                        Toast.makeText(CommodityManagementActivity.this, "请输入搜索内容！", Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });
        mSearchCommodity.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int i, int i2, int i3) {
                // Emptying the box drops the search and reloads the unfiltered list from page 1.
                if (TextUtils.isEmpty(s)) {
                    mSearchResult.setVisibility(View.GONE);
                    adapter.getList().clear();
                    page = 1;
                    searchText = null;
                    getProductData(1);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_scan_bar_code:
                QrCodeActivity.startActivityForBarcode(this, 288);
                break;
            case R.id.tv_commodity_classify:
                Intent intent = new Intent(this, CommodityClassifyActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_new_commodity:
                Intent intent1 = new Intent(CommodityManagementActivity.this, NewCommodityActivity.class);
                startActivity(intent1);
                finish();
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滑动停止并且到了底部
        if (!loadingMore && scrollState == SCROLL_STATE_IDLE && lastItem == totalItemCount) {
            loadingMore = true;
            // 加载更多功能的代码
            if (page < total) {
                page += 1;
                // A non-empty searchText keeps paging through the search rather than through the
                // full list.
                if (!TextUtils.isEmpty(searchText)) {
                    searchCommodity(searchText);
                    Log.d("searchText", searchText);
                } else
                    getProductData(page);
            } else {
                loadingMore = false;
                mCommodityList.removeFooterView(loadingLayout);
                Toast.makeText(this, "已经没有数据了！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stores the counts that onScrollStateChanged compares. For example, first visible 15 with 6
     * visible gives lastItem 21, which equals totalItemCount 21 when the last row shows.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
        lastItem = firstVisibleItem + visibleItemCount;
    }
}
