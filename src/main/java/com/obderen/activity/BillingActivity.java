/*
 * Product ordering screen: a left list of categories drives a paged right list of products, while
 * cart counts, amount, member and held-order state live in the shared Bill instance.
 * getLeftListData loads the categories and then page 1 of the first one through getRightListData;
 * tapping a category, clearing the search box or scrolling to the bottom calls it again, sharing
 * selectedPosition, productcategoryId, page and isLoadingPage across those paths. A keyword or
 * barcode search replaces the right list and hides the left one, which also switches paging off.
 * onCalculate recomputes totals from Bill on start and restart and as the adapter's
 * OnCalculateListener. The bottom controls then open settlement, hold or fetch orders, or pick a
 * member whose result returns through onActivityResult.
 */
package com.obderen.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.obderen.App;
import com.obderen.BaseActivity;
import com.obderen.R;
import com.obderen.adapter.BillingActivityFirstCategoryAdapter;
import com.obderen.adapter.BillingActivitySecondCategoryAdapter;
import com.obderen.api.HTTPResult;
import com.obderen.bean.Bill;
import com.obderen.bean.product.FirstCategory;
import com.obderen.bean.product.ProductInfo;
import com.obderen.bean.product.ProductList;
import com.obderen.bean.user.MeterInfo;
import com.obderen.mvp.Impl.AssociatorModelImp;
import com.obderen.mvp.Impl.BillModelImp;
import com.obderen.mvp.Impl.ProductModelImp;
import com.obderen.mvp.model.AssociatorModel;
import com.obderen.mvp.model.BillModel;
import com.obderen.mvp.model.ProductModel;
import com.obderen.utils.CalculateUtil;
import com.obderen.view.ShoppingCartAnimationView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;

import rx.Subscriber;

public class BillingActivity extends BaseActivity implements AdapterView.OnItemClickListener, BillingActivitySecondCategoryAdapter.OnCalculateListener, View.OnClickListener, AbsListView.OnScrollListener {
    /**
     * Used both as the request code when opening member selection and as the result code
     * onActivityResult matches to recognise a member result.
     */
    private static final int RESULT_CODE = 1;
    private ProductModel model;
    /**
     * Per-category product lists keyed by the category id as a string; when getRightListData finds
     * an entry here it shows it instead of making a request.
     */
    private Map<String, List<ProductInfo>> productMap = new ArrayMap<>();
    /**
     * Footer shown under the product list while a page loads; built in setListViewFooterView and
     * added or removed around each request.
     */
    LinearLayout loadingLayout;
    private ProgressBar progressBar;
    List<FirstCategory> mCategories;
    BillingActivityFirstCategoryAdapter mLeftAdapter;
    private BillingActivitySecondCategoryAdapter mRightAdapter;
    /**
     * Category id and left-list position of the last getRightListData call; onScrollStateChanged
     * reuses them to fetch the next page, and the search-clear watcher reloads selectedPosition.
     */
    private int productcategoryId;
    private int selectedPosition;
    @BindView(R.id.iv_scan_bar_code)
    ImageView mIvScan;
    @BindView(R.id.lv_classification)
    ListView mLeftListView;
    @BindView(R.id.lv_classification_item)
    ListView mRigthListView;
    @BindView(R.id.et_billing)
    EditText mSearchCommodity;
    @BindView(R.id.tv_pending)
    TextView mPending;
    @BindView(R.id.tv_settlement)
    TextView mSettlement;
    @BindView(R.id.tv_counts)
    TextView mSumCounts;
    @BindView(R.id.tb_title)
    Toolbar mToolbar;
    @BindView(R.id.tv_sum_amount)
    TextView mSumAmount;
    @BindView(R.id.tv_search_result)
    TextView mSearchResult;
    @BindView(R.id.tv_member_name)
    TextView mMemberName;
    @BindView(R.id.rl_billing)
    RelativeLayout mSearch;
    /**
     * Wrap-content params hold the spinner and the footer's inner row; the match-parent params on
     * the next line let the loading text fill the rest of that row.
     */
    private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    private AssociatorModel mApiModel;
    private Handler handler;
    private String memberName;
    private String headimg;
    private String memberId;
    /**
     * Next page to request, counted from 1, with 12 products per page; incremented on scroll-stop
     * and set back by one when a page request fails.
     */
    private int page = 1, pageSize = 12;
    /**
     * True while a next-page load is running, so further scroll-stop events do not start another
     * one. Reset in the response and error handlers or on the cached branch.
     */
    private boolean isLoadingPage = false;
    /**
     * Value of the total field from the last category page response; onScrollStateChanged stops
     * paging once page reaches it.
     */
    private int total;
    /**
     * Member meter cards that passed the count and validity checks in getMemberMeterCard; rebuilt
     * from scratch on each response.
     */
    private List<MeterInfo> meterInfos;
    private String commondiscount;
    private String memberPhone;
    private String mrAmount;
    /**
     * Discount, mobile and available amount taken from the launching intent when it asks to
     * display a member; when all three are non-null, settlement sends them instead of the values
     * from member selection.
     */
    private String sv_ml_commondiscount;
    private String sv_mr_mobile;
    private String sv_mw_availableamount;
    /**
     * Set by onScroll: one past the last visible row, and the list's row count; equal values mean
     * the bottom of the list is in view.
     */
    private int lastItem;
    private int totalItemCount;
    /**
     * Backing list for category pages: given to the adapter at creation and again when the search
     * box is cleared, and emptied before a new category loads, since page responses are appended
     * to the adapter's list.
     */
    private List<ProductInfo> ringhtList = new ArrayList<>();

    /**
     * Wires both lists and the bottom controls, starts the category load and computes the cart
     * totals once; the member badge is filled from Bill only when the intent's
     * EXTRA_DISPLAY_MEMEBR extra is true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        setupToolbar();
        model = new ProductModelImp();
        mCategories = new ArrayList<>();
        // 初始化一级Listview
        mLeftAdapter = new BillingActivityFirstCategoryAdapter(mCategories);
        mLeftListView.setAdapter(mLeftAdapter);
        mLeftListView.setOnItemClickListener(this);

        getLeftListData();

        // 初始化二级listview
        if (mRightAdapter == null) {
            // The adapter is null on first creation, so it is built around ringhtList; this
            // activity, which implements the adapter's OnCalculateListener, is passed in.
            mRightAdapter = new BillingActivitySecondCategoryAdapter("BillingActivity", this);
            mRightAdapter.setList(ringhtList);
            mRigthListView.setAdapter(mRightAdapter);
        } else {
            mRightAdapter.notifyDataSetChanged();
        }

        // Created on the main thread, so handleMessage runs there. Message 1 comes from the worker
        // thread in onCalculate when the cart has items and flips the button from 取单 to 挂单; the
        // handler must exist before onCalculate runs below, or the null check drops that message.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    mPending.setText("挂单");
                }
            }
        };


        onCalculate();
        mSettlement.setOnClickListener(this);
        mPending.setOnClickListener(this);
        mMemberName.setBackgroundResource(R.mipmap.ic_mr);
        mMemberName.setOnClickListener(this);
        mRigthListView.setOnScrollListener(this);
        mIvScan.setOnClickListener(this);

        // The badge shows only the first character of Bill's member name on a round white
        // background; an empty name falls back to the member icon.
        if (getIntent() != null && getIntent().getBooleanExtra(EXTRA_DISPLAY_MEMEBR, false)) {
            if (Bill.sharedInstance().getMemberName().length() >= 1) {
                mMemberName.setBackgroundResource(R.drawable.shape_round_white_bg);
                mMemberName.setText(Bill.sharedInstance().getMemberName().substring(0, 1));

                sv_ml_commondiscount = getIntent().getStringExtra("sv_ml_commondiscount");
                sv_mr_mobile = getIntent().getStringExtra("sv_mr_mobile");
                sv_mw_availableamount = getIntent().getStringExtra("sv_mw_availableamount");
            } else {
                mMemberName.setBackgroundResource(R.mipmap.ic_mr);
                mMemberName.setText(Bill.sharedInstance().getMemberName());
            }
        }

        setListViewFooterView();
        initEvents();
    }

    /**
     * Recomputes totals from Bill and redraws the product rows, so changes to Bill made while the
     * screen was stopped appear; onPending also calls it directly after a hold. Here only names
     * longer than one character get the round badge, and a one-character name shows the icon with
     * the name over it.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        onCalculate();
        if (mRightAdapter != null) {
            mRightAdapter.notifyDataSetChanged();
        }
        int length = Bill.sharedInstance().getMemberName().length();
        if (length > 1) {
            mMemberName.setBackgroundResource(R.drawable.shape_round_white_bg);
            mMemberName.setText(Bill.sharedInstance().getMemberName().substring(0, 1));
        } else {
            mMemberName.setBackgroundResource(R.mipmap.ic_mr);
            mMemberName.setText(Bill.sharedInstance().getMemberName());
        }
    }

    /**
     * Calls Bill.destroydInstance when the screen is destroyed; totals, member and cart on this
     * screen are all read through Bill.sharedInstance().
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bill.destroydInstance();
    }

    /**
     * Builds loadingLayout: a spinner and a loading label side by side, centred in an outer layout
     * that the product list takes as a footer view.
     */
    private void setListViewFooterView() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        progressBar = new ProgressBar(this);
        linearLayout.addView(progressBar, mLayoutParams);
        TextView tv = new TextView(this);
        tv.setText("加载中...");
        tv.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(tv, FFlayoutParams);
        linearLayout.setGravity(Gravity.CENTER);

        loadingLayout = new LinearLayout(this);
        loadingLayout.addView(linearLayout, mLayoutParams);
        loadingLayout.setGravity(Gravity.CENTER);
    }

    private void initEvents() {

        // Searches only on the keyboard's search action with non-empty text, hiding the keyboard
        // first; returning true marks the action handled, while empty text shows a toast and
        // returns false.
        mSearchCommodity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 先隐藏键盘
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (!TextUtils.isEmpty(mSearchCommodity.getText())) {
                            ((InputMethodManager) mSearchCommodity.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                                    .hideSoftInputFromWindow(
                                            getCurrentFocus().getWindowToken(),
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                            searchCommodity(mSearchCommodity.getText().toString());
                            return true;
                        } else {
                            Toast.makeText(BillingActivity.this, "请输入搜索内容！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                return false;
            }
        });

        mSearchCommodity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a change to empty text matters: it restores the category view and reloads
                // the selected category from page 1. The reload is skipped until categories have
                // loaded, since mCategories.get(selectedPosition) would throw on an empty list.
                if (TextUtils.isEmpty(s)) {
                    mLeftListView.setVisibility(View.VISIBLE);
                    mSearchResult.setVisibility(View.GONE);
                    if (mCategories.size() != 0) {
                        // The search hits make way for the category's products.
                        ringhtList.clear();
                        mRightAdapter.setList(ringhtList);
                        page = 1;
                        getRightListData(selectedPosition, page, mCategories.get(selectedPosition).productcategory_id);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Searches across all categories (category id 0), first 20 hits only. Results replace the
     * adapter list and hide the category list; scrolling them loads no category page, and the
     * last category's values are kept for when the box is cleared.
     */
    private void searchCommodity(String keyword) {
        mSearchResult.setText("正在搜索...");
        mSearchResult.setVisibility(View.VISIBLE);
        // Asks for page 1 with 20 items, category 0 and the keyword; failures are ignored, so the
        // searching label stays visible.
        getCompositeSubscription().add(model.listProducts(1, 20, 0, keyword).subscribe(new Subscriber<ProductList>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ProductList productList) {
                // Either way the footer is removed and the category list hidden; a zero total
                // shows the no-result text over an empty list.
                if (productList.total <= 0) {
                    mSearchResult.setText("没有此搜索结果");
                    mSearchResult.setVisibility(View.VISIBLE);
                    mRigthListView.removeFooterView(loadingLayout);
                } else {
                    mSearchResult.setVisibility(View.GONE);
                    mRigthListView.removeFooterView(loadingLayout);
                }
                mLeftListView.setVisibility(View.GONE);
                // The adapter now holds the response's own list rather than ringhtList until the
                // search box is cleared.
                mRightAdapter.setList(productList.list);
                mRightAdapter.notifyDataSetChanged();
            }
        }));
    }

    /**
     * Appends the first-level categories to mCategories and, if any came back, loads page 1 of the
     * first one. Errors are ignored, leaving both lists empty.
     */
    private void getLeftListData() {
        getCompositeSubscription().add(model.getFirstCategory()
                .subscribe(new Subscriber<List<FirstCategory>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<FirstCategory> firstCategories) {
                        mCategories.addAll(firstCategories);
                        mLeftAdapter.notifyDataSetChanged();
                        if (!mCategories.isEmpty()) {
                            getRightListData(0, 1, mCategories.get(0).productcategory_id);
                        }
                    }
                }));
    }

    /**
     * 获得右侧商品
     */
    private void getRightListData(int position, int page, int proCategoryId) {
        // Position and id are recorded first, so scroll paging and the search-clear reload reuse
        // them even when the request fails.
        selectedPosition = position;
        productcategoryId = proCategoryId;
        // The cache key comes from the category at position, not from proCategoryId; every caller
        // passes that same category's id.
        if (productMap.get("" + mCategories.get(position).productcategory_id) == null) {
            mRigthListView.setVisibility(View.VISIBLE);
            // The footer is added before the request and removed again in both onNext and onError.
            mRigthListView.addFooterView(loadingLayout);
            // An empty keyword makes this a plain category listing rather than a search.
            getCompositeSubscription().add(model.listProducts(page, pageSize, proCategoryId, "")
                    .subscribe(new Subscriber<ProductList>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The page is asked again on the next scroll to the bottom.
                            isLoadingPage = false;
                            // The parameter page shadows the field, so the field is reached
                            // through BillingActivity.this; e.g. a failed page 3 sets it back to
                            // 2, and the next scroll-stop increments it to 3 again.
                            BillingActivity.this.page = page - 1;
                            mRigthListView.removeFooterView(loadingLayout);
                        }

                        @Override
                        public void onNext(ProductList productList) {
                            isLoadingPage = false;
                            total = productList.total;
                            // A non-positive total shows the empty-goods image in the result view
                            // with its text cleared.
                            if (productList.total <= 0) {
                                mSearchResult.setText(null);
                                mSearchResult.setBackgroundResource(R.mipmap.ic_wushangpin);
                                mSearchResult.setVisibility(View.VISIBLE);
                            } else {
                                mSearchResult.setVisibility(View.GONE);
                            }
                            mRigthListView.removeFooterView(loadingLayout);
                            // Appends to whatever list the adapter holds, so successive pages
                            // accumulate; callers clear ringhtList first when starting a category
                            // over.
                            List<ProductInfo> list = mRightAdapter.getList();
                            list.addAll(productList.list);
                            mRightAdapter.notifyDataSetChanged();
                            Log.d("ProductList", productList.list.size() + "");
                        }
                    }));
        } else {
            // A cached list is shown whole and the footer dropped when it holds at most one page
            // of 12 items; the loading flag is cleared because no request runs.
            List<ProductInfo> productInfoList = productMap.get("" + mCategories.get(position).productcategory_id);
            if (productInfoList.size() <= pageSize) {
                mRigthListView.removeFooterView(loadingLayout);
            }
            mRightAdapter.setList(productInfoList);
            mRightAdapter.notifyDataSetChanged();
            isLoadingPage = false;
        }
    }

    /**
     * The back arrow closes this screen.
     */
    public void setupToolbar() {
        mToolbar.setNavigationIcon(R.mipmap.ic_fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Highlights the tapped category, empties the product list, loads that category's page 1 and
     * scrolls the product list to the top.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        mLeftAdapter.setSelectedItem(position);
        mLeftAdapter.notifyDataSetChanged();
        ringhtList.clear();

        page = 1;
        getRightListData(position, page, mCategories.get(position).productcategory_id);
        mRigthListView.setSelection(0);
    }

    /**
     * Sums over every key of Bill's count map, looking up the price in Bill's product map under
     * the same key; a key with no product adds to the count but not the amount. E.g. 2 at 3.5 and
     * 1 at 10 give counts 3 and amount 17.0, shown as ￥ 17.0. The totals are stored back into Bill
     * before display.
     */
    @Override
    public void onCalculate() {
        int sumCounts = 0;
        float sumAmount = 0;
        Set<String> stringSet = Bill.sharedInstance().getCountsMap().keySet();
        for (String key : stringSet) {
            Integer counts = Bill.sharedInstance().getCountsMap().get(key);
            sumCounts += counts;
            ProductInfo productInfo = Bill.sharedInstance().getProductMap().get(key);
            if (productInfo != null) {
                float sv_p_unitprice = productInfo.sv_p_unitprice;
                float productAmount = CalculateUtil.multiply(sv_p_unitprice, counts);
                sumAmount = CalculateUtil.add(sumAmount, productAmount);
            }
        }
        Bill.sharedInstance().setSumPrice(sumAmount);
        Bill.sharedInstance().setSumCounts(sumCounts);
        mSumCounts.setText(Bill.sharedInstance().getSumCounts() + "");
        mSumAmount.setText("￥ " + Bill.sharedInstance().getSumPrice() + "");
        mSumAmount.setTextColor(Color.rgb(0xFF, 0x00, 0x00));
        // The label is reset to 取单 first; the thread below parses the count just written and, if
        // above zero, posts message 1 so the handler sets 挂单. This matches onClick, which fetches
        // held orders for an empty cart and holds the cart otherwise.
        mPending.setText("取单");

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (Float.parseFloat(mSumCounts.getText().toString()) > 0) {
                    Message message = new Message();
                    message.what = 1;
                    if (null != handler) {
                        handler.sendMessage(message);
                    }
                }
            }
        }).start();
    }

    /**
     * Keeps the member's meter cards that have uses left and whose validity date, taken as the
     * part before T, compares to CalculateUtil.getNowTime with a result above -1. The model is
     * created on first use; errors are ignored, leaving meterInfos as it was.
     */
    private void getMemberMeterCard(String memberId) {
        if (mApiModel == null) {
            mApiModel = new AssociatorModelImp();
        }
        getCompositeSubscription().add(mApiModel.getMemberMeterCard(memberId)
                .subscribe(new Subscriber<List<MeterInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<MeterInfo> meterInfo) {
                        meterInfos = new ArrayList<>();
                        for (int i = 0; i < meterInfo.size(); i++) {
                            // 判断剩余次数和有效期限
                            if (meterInfo.get(i).sv_mcc_leftcount > 0) {
                                if (CalculateUtil.compare_date(meterInfo.get(i).validity_date.split("T")[0], CalculateUtil.getNowTime()) > -1) {
                                    meterInfos.add(meterInfo.get(i));
                                }
                            }
                        }
                        Log.d("meterInfosss", meterInfos.size() + "");
                    }
                }));
    }

    /**
     * Dispatches the settlement, pending, member and scan controls by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_settlement:// 去结算
                // Settlement needs at least one counted product.
                if (Bill.sharedInstance().getCountsMap().size() == 0) {
                    App.showShortToast("请选择商品！");
                    return;
                }
                Intent intent = new Intent(BillingActivity.this, SettlementActivity.class);
                // Member extras are sent only when the badge shows text. If the launching intent
                // supplied all three member values, they are copied into the fields and Bill's
                // member name is used; otherwise the values from the last member selection are
                // sent. memberId and headimg come from member selection in both cases.
                if (!TextUtils.isEmpty(mMemberName.getText().toString().trim())) {
                    if (sv_ml_commondiscount == null || sv_mr_mobile == null || sv_mw_availableamount == null) {
                        intent.putExtra("memberName", memberName);
                        intent.putExtra("memberPhone", memberPhone);
                        intent.putExtra("mrAmount", mrAmount);
                        intent.putExtra("commondiscount", commondiscount);
                        intent.putExtra("member_id", memberId);
                        intent.putExtra("headimg", headimg);
                    } else {
                        commondiscount = sv_ml_commondiscount;
                        memberPhone = sv_mr_mobile;
                        mrAmount = sv_mw_availableamount;
                        String name = Bill.sharedInstance().getMemberName();
                        intent.putExtra("memberName", name);
                        intent.putExtra("memberPhone", memberPhone);
                        intent.putExtra("mrAmount", mrAmount);
                        intent.putExtra("commondiscount", commondiscount);
                        intent.putExtra("member_id", memberId);
                        intent.putExtra("headimg", headimg);
                    }
                }
                startActivity(intent);
                break;
            case R.id.tv_pending:
                // With an empty cart this opens the held-order list to fetch an order; otherwise
                // it holds the current cart.
                if (Bill.sharedInstance().getCountsMap().size() == 0) {
                    Intent intent1 = new Intent(BillingActivity.this, GuadanListActivity.class);
                    startActivity(intent1);
                } else {
                    onPending();
                }

                break;
            case R.id.tv_member_name:
                Intent intent2 = new Intent(BillingActivity.this, SelectMemberActivity.class);
                // The result comes back in onActivityResult, which recognises it by resultCode.
                startActivityForResult(intent2, RESULT_CODE);
                break;
            case R.id.iv_scan_bar_code:     // 扫描条形码
                // 288 is the request code onActivityResult checks for a scanned barcode.
                QrCodeActivity.startActivityForBarcode(this, 288);
                break;
        }
    }

    /**
     * Intent boolean extra read in onCreate; true asks this screen to show the member already
     * stored in Bill.
     */
    public static final String EXTRA_DISPLAY_MEMEBR = "extraDisplayMember";

    /**
     * Reads the string stored under device in the base64 preferences, Base64-decodes it and
     * deserializes it as a BluetoothDevice. A missing or unreadable value makes stream creation or
     * readObject throw; the exception is printed and null is returned.
     */
    public BluetoothDevice getDevice() {
        SharedPreferences prefs = getSharedPreferences("base64", Context.MODE_PRIVATE);
        String productBase64 = prefs.getString("device", "");
        //对Base64数据进行解码
        byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
        //读入字节数组创建byte数组输入流
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        ObjectInputStream bis = null;
        BluetoothDevice device = null;
        try {
            //创建对象输入流
            bis = new ObjectInputStream(bais);
            //从对象输入流中读取Object
            try {
                device = (BluetoothDevice) bis.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return device;
    }

    /**
     * Submits a held order with the sv_without_list_id from the launching intent. On success, a
     * finishFlag of finish opens the held-order list and closes this screen; in every success case
     * Bill.destroydInstance is called and onRestart runs directly to redraw totals and the badge.
     * A failure shows a toast, an unsuccessful result does nothing, and the local model shadows
     * the ProductModel field.
     */
    private void onPending() {
        final String finishFlag = getIntent().getStringExtra("finishFlag");

        String sv_without_list_id = getIntent().getStringExtra("sv_without_list_id");
        final BillModel model = new BillModelImp();

        getCompositeSubscription()
                .add(model.submitGuadan(sv_without_list_id)
                        .subscribe(new Subscriber<HTTPResult>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                App.showShortToast("挂单失败");
                            }

                            @Override
                            public void onNext(HTTPResult httpResult) {
                                if (httpResult.isSuccess()) {
                                    App.showShortToast("挂单成功");

                                    if (finishFlag != null && finishFlag.equals("finish")) {
                                        Intent intent1 = new Intent(BillingActivity.this, GuadanListActivity.class);
                                        startActivity(intent1);
                                        finish();
                                    }

                                    Bill.destroydInstance();
                                    onRestart();
                                }
                            }
                        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描
        if (requestCode == 288) {
            String barcode = QrCodeActivity.getBarcodeForResult(resultCode, data);
            if (!TextUtils.isEmpty(barcode)) {
                // The barcode goes into the search box before searching; being non-empty, it does
                // not trigger the watcher's category reload.
                mSearchCommodity.setText(barcode);
                searchCommodity(barcode);
            } else {
                App.showLongToast(R.string.result_msg_scan_barcode_fail);
            }
        }

        // Member selection result. It is identified by resultCode == 1 and reads extras from data.
        // The member's card number and id go into the Bill. Meter cards are then loaded for that
        // member.
        if (resultCode == RESULT_CODE) {
            Bill.sharedInstance().setMrCardno(data.getStringExtra("user_cardno"));
            memberId = data.getStringExtra("member_id");
            memberName = data.getStringExtra("memberName");
            memberPhone = data.getStringExtra("memberPhone");
            mrAmount = data.getStringExtra("mrAmount");
            commondiscount = data.getStringExtra("commondiscount");
            headimg = data.getStringExtra("headimg");
            Bill.sharedInstance().setMemberName(memberName);
            Bill.sharedInstance().setMemberId(memberId);
            // The badge is round white for a non-blank name and the member icon otherwise; its
            // text is the first character of the name stored in Bill, or the whole name when that
            // is empty.
            if (memberName != null && memberName.trim().length() > 0) {
                mMemberName.setBackgroundResource(R.drawable.shape_round_white_bg);
            } else {
                mMemberName.setBackgroundResource(R.mipmap.ic_mr);
            }
            if (Bill.sharedInstance().getMemberName().length() >= 1) {
                mMemberName.setText(Bill.sharedInstance().getMemberName().substring(0, 1));
            } else {
                mMemberName.setText(Bill.sharedInstance().getMemberName());
            }
            getMemberMeterCard(memberId);
        }
    }

    /**
     * Deletes the held order whose id Bill holds and, on a true result, submits the current cart
     * through onPending; errors and false results do nothing.
     */
    private void deleteOldGuadan() {
        final BillModel model = new BillModelImp();
        getCompositeSubscription().add(model.deleteGuadan(Bill.sharedInstance().getOrderId())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            onPending();
                        }
                    }
                }));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page only when scrolling stops at the bottom of a category's products (not
        // search hits) and no load is running. Once page reaches total, the footer is removed and
        // a toast says nothing more is available.
        if (!isLoadingPage && scrollState == SCROLL_STATE_IDLE && lastItem == totalItemCount && mLeftListView.getVisibility() == View.VISIBLE) {
            // The flag is set before branching so a second idle event cannot start another
            // request; the end-of-data branch clears it straight away.
            isLoadingPage = true;
            // E.g. page 3 with total 3 stops here; with total 5, page becomes 4 and the saved
            // category is requested.
            if (page >= total) {
                isLoadingPage = false;
                mRigthListView.removeFooterView(loadingLayout);
                Toast.makeText(BillingActivity.this, "已经没有数据了！", Toast.LENGTH_SHORT).show();
            } else {
                page++;
                getRightListData(selectedPosition, page, productcategoryId);
            }
        }
    }

    /**
     * Tracks the scroll position for onScrollStateChanged; e.g. first visible 10 with 6 visible
     * gives lastItem 16, and if the list has 16 rows the bottom is in view.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
        lastItem = firstVisibleItem + visibleItemCount;
    }

    /**
     * Flies a cart animation from the tapped view's window position to the item-count view; the
     * animation view is added to the window's decor view so it can move across both lists.
     */
    @Override
    public void addAction(View v) {
        final ShoppingCartAnimationView cartAnimationView = new ShoppingCartAnimationView(this);

        int[] start_location = new int[2];
        v.getLocationInWindow(start_location);
        cartAnimationView.setStartPosition(new Point(start_location[0], start_location[1]));
        //内部view也是继承viewGrop，这里用到一个windowGroup作为父视图
        ViewGroup windowViewGroup = (ViewGroup) getWindow().getDecorView();
        windowViewGroup.addView(cartAnimationView);

        int[] end_location = new int[2];
        mSumCounts.getLocationInWindow(end_location);//购物车的坐标
        cartAnimationView.setEndPosition(new Point(end_location[0], end_location[1]));
        cartAnimationView.startBeizerAnimation();
    }
}
