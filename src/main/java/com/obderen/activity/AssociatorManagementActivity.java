/*
 * Shows the store's members in a ListView, either as a paged member list or as the unpaged result
 * of a keyword search or a filter screen. initData picks the mode: a "keyword" extra starts
 * searchKeyword, otherwise getMemberList loads page 1. Scrolling to the end loads further pages
 * through onScroll and onScrollStateChanged, which share page, hasMorePages and isRequesting with
 * getMemberList. Search and filter results go through setSearchResultView, which replaces the
 * adapter's list and stops paging. onActivityResult and MemberChangedReceiver patch rows in place
 * after edits, deletions, scans and SMS sends, and the back key first leaves filter or search mode
 * before it closes the screen.
 */
package com.obderen.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obderen.App;
import com.obderen.BaseActivity;
import com.obderen.Intent.MemberChangedIntent;
import com.obderen.R;
import com.obderen.adapter.LvAssociatorListAdapter;
import com.obderen.bean.user.User;
import com.obderen.bean.user.UserList;
import com.obderen.mvp.Impl.AssociatorModelImp;
import com.obderen.mvp.model.AssociatorModel;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

import rx.Subscriber;

/**
 * Acts as its own click listener for the toolbar icons and SMS bar, and as the list's scroll
 * listener that drives paging.
 */
public class AssociatorManagementActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    @BindView(R.id.tb_title)
    Toolbar mToolbar;
    @BindView(R.id.tv_associator_manager_title)
    TextView mTvTitle;
    @BindView(R.id.iv_filter)
    ImageView mIvFilter;
    @BindView(R.id.iv_scan_bar_code)
    ImageView mIvScan;
    @BindView(R.id.iv_new_member)
    ImageView mIvIncrementalMember;
    @BindView(R.id.et_associator_manager_search)
    EditText mEtSearch;
    @BindView(R.id.lv_associator_count)
    ListView mLvAssociators;
    @BindView(R.id.tv_associator_manager_total_count)
    TextView mTvTotalCount;
    @BindView(R.id.rl_associator_management_list_result)
    RelativeLayout mRlListResult;
    @BindView(R.id.ll_associator_management_no_result)
    LinearLayout mLlNoResult;
    @BindView(R.id.ll_associator_management_no_result_new_mebmber)
    LinearLayout mLlNewMember;
    @BindView(R.id.cb_check_all)
    CheckBox mCbAll;
    @BindView(R.id.rl_associator_management_send_sms)
    View mRlSendSms;


    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    private MemberChangedReceiver mReceiver;
    private static boolean isReceive;
    protected LvAssociatorListAdapter mAdapter;
    private AssociatorModel mApiModel;

    /**
     * Request code for the filter screen; onActivityResult turns its result into a search-style
     * result view.
     */
    private final int REQUESTCODE_FILTER = 4;


    /**
     * Request code for the new-member screen; a result with isNew true clears the list and reloads
     * it.
     */
    private static final int NEW_MEMBER = 5;
    /**
     * Filled from the "keyword" extra in initData; a non-empty value switches the screen into
     * search mode.
     */
    private String mKeyWord = null;
    /**
     * Set by any search, by the filter screen's return and by a new member being added; onRestart
     * does not reload while any of these three flags is true.
     */
    private boolean mIsForSearch = false;
    private boolean isFilter = false;
    private boolean isAddMember = false;


    /**
     * Request code whose result, when its send_state extra is true, makes onActivityResult clear
     * the adapter's selected rows.
     */
    public static final int SEND_MSG = 6;

    /**
     * Result code the filter screen may return; onActivityResult then shows the no-result view.
     */
    public static final int RESULT_NO_DATA = 3;

    /**
     * One-based page index. It is incremented on each scroll-to-bottom load, and initData, which
     * reloads the list, starts it again at 1.
     */
    private int page = 1;
    /**
     * A page with fewer rows than this marks the last page.
     */
    private int pageSize = AssociatorModelImp.PAGE_SIZE;
    /**
     * One past the last visible row, from onScroll; it equals totalItemCount when the list is
     * scrolled to its end, footer included.
     */
    private int lastItem;
    /**
     * True while a page request is in flight. onScrollStateChanged starts no second load until
     * onNext or onError clears it.
     */
    private boolean isRequesting = false;
    private ProgressBar progressBar;
    private TextView textView;
    private LinearLayout layout;
    /**
     * Footer holding the spinner and text; getMemberList attaches it for each request, and onNext
     * or onError takes it off.
     */
    LinearLayout loadingLayout;
    private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    private int totalItemCount;
    /**
     * True while more pages may exist. It becomes false after a short or empty page, and while
     * search or filter results are shown.
     */
    private boolean hasMorePages = true;
    /**
     * Row count of the most recent page, 0 when the page's list was null; only onRestart reads it.
     */
    private int userListSize;

    /**
     * Opens this screen without waiting for a result; initData sees the "keyword" extra and
     * searches instead of listing.
     */
    public static final void startActivityForSearch(@NonNull Activity act, @NonNull String keyword) {
        Intent intent = new Intent(act, AssociatorManagementActivity.class);
        intent.putExtra("keyword", keyword);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_associator_management);
        initView();
        setupToolbar();
        initEvents();
        // The footer must exist before initData, because getMemberList adds loadingLayout as a
        // list footer.
        setListViewFooterView();
        initData(getIntent());
        mReceiver = AssociatorManagementActivity.MemberChangedReceiver.register(this);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mIsForSearch || isFilter || isAddMember) return;
        // Reloads only when the adapter holds no rows and the last page had at least one; with
        // userListSize 0 nothing is reloaded.
        if (mAdapter.getCount() == 0 && mAdapter.getCount() < userListSize) {
            initData(getIntent());
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws if the receiver is not registered; the catch ignores that
            // so super.onDestroy still runs.
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * 加载数据：带关键字时搜索，否则加载会员列表
     */
    private void initData(Intent intent) {
        // The model is created once and reused by every later reload and search.
        if (mApiModel == null) {
            mApiModel = new AssociatorModelImp();
        }
        // The NEW_MEMBER result passes its own data Intent here, so a "keyword" extra in that
        // result would start a search instead of a list reload.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mKeyWord = bundle.getString("keyword");
                if (!TextUtils.isEmpty(mKeyWord)) {//通过消息直接进来的根据关键字查询详细信息
                    mIsForSearch = true;
                    App.showLongToast(R.string.associator_search_do_searching);
                    // In search mode the filter and new-member icons are hidden.
                    mIvFilter.setVisibility(View.INVISIBLE);
                    mIvIncrementalMember.setVisibility(View.INVISIBLE);
                    mTvTitle.setText(R.string.title_associator_search);
                    searchKeyword(mKeyWord);
                    return;
                }
            }
        }
        // List mode does not clear the adapter; the callers that reload (text cleared, back key,
        // new member) call clearAll first, so page 1 is not appended after old rows.
        mTvTitle.setText(R.string.associator_list);
        mLlNoResult.setVisibility(View.INVISIBLE);
        mRlListResult.setVisibility(View.VISIBLE);
        page = 1;
        hasMorePages = true;
        getMemberList(page);

    }

    private void getMemberList(int page) {
        // The loading footer is removed in onNext, or in onError, which also sets the page back so
        // the next scroll to the end asks for the failed page again.
        mLvAssociators.addFooterView(loadingLayout);
        // The parameter page shadows the field; the subscription is added to
        // getCompositeSubscription().
        getCompositeSubscription().add(mApiModel.getMemberList(page).subscribe(new Subscriber<UserList>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.i("ok1", "onError......" + e.toString());
                isRequesting = false;
                mLvAssociators.removeFooterView(loadingLayout);
                // For example, if page 3 fails the field drops back to 2, and the next scroll to
                // the end asks for page 3 again.
                AssociatorManagementActivity.this.page = page - 1;
            }

            @Override
            public void onNext(UserList userList) {
                // 去除加载时添加的footerview
                isRequesting = false;
                // The guard avoids removing a footer that is no longer attached.
                if (mLvAssociators.getFooterViewsCount() > 0) {
                    mLvAssociators.removeFooterView(loadingLayout);
                }
                // 没有数据或不足一页时，不再继续加载
                if (userList.list == null || userList.list.size() < pageSize) {
                    // For example, with a page size of 20, a page of 12 rows ends paging and a
                    // later scroll to the end only shows the no-more-data toast.
                    hasMorePages = false;
                }

                userListSize = userList.list == null ? 0 : userList.list.size();
                // rowCount is the total shown in the header, not the size of this page.
                setAssociatorTotalCount(userList.rowCount);
                // The first page becomes the adapter's list; later pages are appended to that same
                // list, and a page with a null list leaves the adapter as it is.
                if (mAdapter.getList() == null) {
                    mAdapter.setList(userList.list);
                    mAdapter.notifyDataSetChanged();
                } else if (userList.list != null) {
                    mAdapter.getList().addAll(userList.list);
                    mAdapter.notifyDataSetChanged();
                }

            }
        }));
    }

    /**
     * Uses mAdapter directly, so initView must run first to create it.
     */
    private void initEvents() {
        mIvScan.setOnClickListener(this);
        mIvIncrementalMember.setOnClickListener(this);
        mIvFilter.setOnClickListener(this);
        mRlSendSms.setOnClickListener(this);
        mLlNewMember.setOnClickListener(this);

        // This listener and the adapter's all-selected listener below keep the check-all box and
        // the adapter's selection in step both ways.
        mCbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mAdapter != null) {
                    mAdapter.setSelectedAllState(isChecked);
                }
            }
        });

        mLvAssociators.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no rows loaded a tap only shows a wait toast.
                if ((mAdapter.getCount() == 0)) {
                    App.showShortToast("请稍后...");
                    return;
                }
                User selectedUser = mAdapter.getItem(position);
                if (selectedUser != null) {
                    // The position and request code 272 come back in onActivityResult, where the
                    // edited member replaces the row at that position.
                    AssociatorDetailActivity.startActivityFromUser(AssociatorManagementActivity.this, selectedUser, position, 272);
                }
            }
        });

        mAdapter.setOnSelectedAllChangedListener(new LvAssociatorListAdapter.OnSelectedAllChangedListener() {
            @Override
            public void onSelectedAllChanged(boolean isSelectedAll) {
                mCbAll.setChecked(isSelectedAll);
            }
        });

        /**
         * TextView的OnEditorActionListener()回调方法中actionId与IME设置值相同
         * 不然无法回调
         */
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returns true only when a search starts, so the IME action is consumed; an empty
                // box shows a toast and returns false.
                boolean isDown = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(mEtSearch.getText())) {
                        mIsForSearch = true;
                        //隐藏软键盘
                        InputMethodManager imm = (InputMethodManager) mEtSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        isDown = true;
                        searchKeyword(mEtSearch.getText().toString());
                    } else {
                        Toast.makeText(AssociatorManagementActivity.this, "请输入搜索内容！", Toast.LENGTH_SHORT).show();
                    }
                }
                return isDown;

            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Emptying the box, by hand or through onKeyDown setting "", clears the adapter
                // and reruns initData on the launch Intent, which searches again if that Intent
                // carried a keyword.
                if (TextUtils.isEmpty(mEtSearch.getText())) {
                    mAdapter.clearAll();
                    initData(getIntent());
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * The adapter is created once; the total starts at 0 until the first page or search result
     * arrives.
     */
    private void initView() {
        mLvAssociators.setOnScrollListener(this);
        mToolbar.setNavigationIcon(R.mipmap.ic_fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ButterKnife.bind(this, this);
        if (mAdapter == null) {
            mAdapter = new LvAssociatorListAdapter(this, "AssociatorManagementActivity");
            mLvAssociators.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        setAssociatorTotalCount(0);
    }

    /**
     * 设置用户总人数
     */
    private void setAssociatorTotalCount(int totalCount) {
        // The string resource holds one placeholder that is filled with the count.
        String format = App.get().getString(R.string.associator_manager_total_count);
        mTvTotalCount.setText(String.format(format, totalCount));
    }

    /**
     * 根据关键字搜索人员
     */
    private void searchKeyword(@NonNull String keyword) {
        // Search results replace the adapter's list wholesale instead of appending, and are not
        // paged.
        mApiModel.searchAssociators(keyword).subscribe(new Subscriber<List<User>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed search only shows the error message; the current rows stay.
                App.showLongToast(e.getMessage());
            }

            @Override
            public void onNext(List<User> users) {
                setSearchResultView(users);
            }
        });
    }

    /**
     * 设置搜索的页面显示结果
     */
    private void setSearchResultView(List<User> users) {
        // Stays 0 for a null list, so the toast still reports a count of zero.
        int resultCount = 0;
        if (users != null) {
            resultCount = users.size();
            setAssociatorTotalCount(users.size());
            mAdapter.setList(users);
            mAdapter.notifyDataSetChanged();
            // Turns paging off, so scrolling to the end of search or filter results never appends
            // a member page.
            hasMorePages = false;
            mLlNoResult.setVisibility(View.INVISIBLE);
            mRlListResult.setVisibility(View.VISIBLE);

        } else {
            // A null list shows the no-result view with its new-member entry; an empty but
            // non-null list shows the list view with no rows.
            mLlNoResult.setVisibility(View.VISIBLE);
            mRlListResult.setVisibility(View.INVISIBLE);

        }
        String format = App.get().getString(R.string.associator_search_result_item_count);
        App.showLongToast(String.format(format, resultCount));
    }

    private void setupToolbar() {
        // Looks the toolbar up by id and gives it a back icon that finishes the activity.
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_title);
        toolbar.setNavigationIcon(R.mipmap.ic_fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setListViewFooterView() {
        //正在加载的视图
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        progressBar = new ProgressBar(this);
        //有了progressBar 在有文字
        layout.addView(progressBar, mLayoutParams);

        textView = new TextView(this);
        textView.setText("加载中...");
        textView.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(textView, FFlayoutParams);

        layout.setGravity(Gravity.CENTER);

        loadingLayout = new LinearLayout(this);
        loadingLayout.addView(layout, mLayoutParams);
        loadingLayout.setGravity(Gravity.CENTER);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // For example, with 20 rows, first visible row 12 and 8 visible rows, lastItem is 20,
        // equal to totalItemCount, so page 2 is requested when scrolling stops.
        if (!isRequesting && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastItem == totalItemCount) {
            isRequesting = true;
            if (!hasMorePages) {
                isRequesting = false;
                //所有数据加载完毕
                mLvAssociators.removeFooterView(loadingLayout);
                Toast.makeText(this, "已经没有数据了！", Toast.LENGTH_SHORT).show();
            } else {
                // The page is advanced before the request, and onError moves it back if the load
                // fails.
                page = page + 1;
                getMemberList(page);
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only records the counts; loading is decided in onScrollStateChanged once scrolling
        // stops.
        this.totalItemCount = totalItemCount;
        lastItem = firstVisibleItem + visibleItemCount;
    }

    public static class MemberChangedReceiver extends BroadcastReceiver {
        /**
         * A weak reference, so the registered receiver does not keep the activity from being
         * collected.
         */
        private WeakReference<AssociatorManagementActivity> activity;

        public MemberChangedReceiver(AssociatorManagementActivity activity) {
            this.activity = new WeakReference<AssociatorManagementActivity>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            isReceive = true;
            AssociatorManagementActivity activity = this.activity.get();
            User targetUser = intent.getParcelableExtra("user");
            // Merges the broadcast member into the first row with the same member_id and redraws;
            // members not in the list are ignored.
            if (targetUser != null && activity.mAdapter.getList() != null) {
                List<User> users = activity.mAdapter.getList();
                for (User user : users) {
                    if (user.member_id.equals(targetUser.member_id)) {
                        user.merge(targetUser);
                        activity.mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        /**
         * Listens for MemberChangedIntent.ACTION; the returned receiver is kept for unregistering
         * in onDestroy.
         */
        public static MemberChangedReceiver register(AssociatorManagementActivity activity) {
            IntentFilter intentFilter = new IntentFilter(MemberChangedIntent.ACTION);
            MemberChangedReceiver rc = new MemberChangedReceiver(activity);
            activity.registerReceiver(rc, intentFilter);
            return rc;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_filter:
                startActivityForResult(new Intent(this, AssociatorFilterActivity.class), REQUESTCODE_FILTER);
                break;
            case R.id.iv_scan_bar_code:
                // Request code 288 is matched in onActivityResult, which reads the barcode and
                // searches for it.
                QrCodeActivity.startActivityForBarcode(this, 288);
                break;
            case R.id.iv_new_member:
                Intent intent = new Intent(this, NewMemberActivity.class);
                startActivityForResult(intent, NEW_MEMBER);
                break;

            case R.id.rl_associator_management_send_sms:
                // Selected row indexes become two parallel arrays, member ids and mobile numbers,
                // in the set's iteration order.
                Set<Integer> set = mAdapter.getSelectedItemsIndex();
                if (set.size() > 0) {
                    String[] ids = new String[set.size()];
                    String[] numbers = new String[set.size()];
                    int i = 0;
                    User user;
                    for (Integer index : set) {
                        if (index == null) continue;
                        user = mAdapter.getItem(index);
                        ids[i] = user.member_id;
                        numbers[i] = user.sv_mr_mobile;
                        i++;
                    }

                    SendSmsActivity.startActivityForSendSms(this, ids, numbers);
                } else {
                    App.showShortToast(R.string.please_select_member);
                }
                break;
            case R.id.ll_associator_management_no_result_new_mebmber:
                // Started without waiting for a result, and this screen then closes.
                startActivity(new Intent(this, NewMemberActivity.class));
                this.finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 筛选(查找的返回数据: 刷新当前页面, 条件 = 查找条件)
        if (requestCode == REQUESTCODE_FILTER) {
            // The flag is set whatever the result code, so the next back press reloads the full
            // list.
            isFilter = true;

            if (resultCode == RESULT_OK) {
                if (data != null) {
                    List<User> userList = data.getParcelableArrayListExtra("userList");
                    setSearchResultView(userList);
                }
            } else if (resultCode == RESULT_NO_DATA) {
                setSearchResultView(null);
            }
        } else if (requestCode == NEW_MEMBER) {//新建用户返回
            // A result without data or without isNew true changes nothing.
            if (data != null) {
                boolean isNew = data.getBooleanExtra("isNew", false);
                if (isNew) {
                    isAddMember = true;
                    mAdapter.clearAll();
                    initData(data);
                }
            }

        } else if (requestCode == SEND_MSG) {
            if (data != null) {
                boolean send_state = data.getBooleanExtra("send_state", false);
                if (send_state) {
                    mAdapter.clearSelectedSet();
                }
            }
        }
        //处理扫描二维码结果
        else if (requestCode == 288) {
            // Putting a non-empty barcode in the box does not trigger the empty-text reload, so
            // only this search runs.
            String barcode = QrCodeActivity.getBarcodeForResult(resultCode, data);
            if (!TextUtils.isEmpty(barcode)) {
                mEtSearch.setText(barcode);
                searchKeyword(barcode);
            } else {
                App.showLongToast(R.string.result_msg_scan_barcode_fail);
            }
            //展开某一个用户查看详情页面，结果处理
        } else if (requestCode == 272) {
            // A deleted member is removed by matching member_id; otherwise the result may carry an
            // edited member and its row position.
            String memberId = AssociatorDetailActivity.getDeleteAssociatorIdFromResult(resultCode, data);
            if (memberId != null) {
                List<User> users = mAdapter.getList();
                User removeUser = null;
                if (users != null) {
                    for (User user : users) {
                        if (user == null) continue;
                        if (user.member_id.equals(memberId)) {
                            removeUser = user;
                            break;
                        }
                    }
                    users.remove(removeUser);
                    mAdapter.setList(users);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            } else {
                int position = AssociatorDetailActivity.getModifyAssociatorPostionFromResult(resultCode, data);
                User user = AssociatorDetailActivity.getModifyAssociatorFromResult(resultCode, data);
                if (user != null && position >= 0) {
                    List<User> users = mAdapter.getList();
                    // The edited member replaces the old one at the same index, so list order is
                    // kept.
                    users.remove(position);
                    users.add(position, user);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * 监听返回键：关闭筛选返回原来的数据，或清空搜索框，否则关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A held back key sends repeat events with a count above 0, which return true and do
        // nothing; other keys go to the superclass.
        boolean handle = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            if (isFilter) {
                isFilter = false;
                mAdapter.clearAll();
                initData(getIntent());
            } else if (!TextUtils.isEmpty(mEtSearch.getText().toString())) {
                mEtSearch.setText("");
            } else {
                finish();
            }
        } else {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }
}
