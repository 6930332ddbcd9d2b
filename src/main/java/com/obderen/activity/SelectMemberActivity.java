/*
 * Lets the user choose a member: pages of users from AssociatorModel fill a ListView, a new page
 * is fetched when scrolling stops at the list's end, and the keyboard's search action replaces the
 * list with matches for the typed keyword. memberList feeds item clicks and the adapter's list
 * feeds the screen, so each load updates both in the same order and positions line up. A tap
 * returns the member's fields as extras under result code 1 and finishes. Emptying the search box,
 * by hand or with the back key, clears both lists and reloads from page one.
 */
package com.obderen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.obderen.App;
import com.obderen.BaseToolbarActivity;
import com.obderen.R;
import com.obderen.adapter.LvAssociatorListAdapter;
import com.obderen.bean.user.User;
import com.obderen.mvp.Impl.AssociatorModelImp;
import com.obderen.mvp.model.AssociatorModel;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * class name: SelectMemberActivity
 * description: 点击选择会员搜索跳转到的界面，根据输入内容搜索，或者 可以直接在下面选择
 */
public class SelectMemberActivity extends BaseToolbarActivity implements AbsListView.OnScrollListener {

    @BindView(R.id.et_select_associator)
    EditText mSearch;
    @BindView(R.id.lv_select_member)
    ListView mMemberList;
    /**
     * Item clicks index into this list, so it must hold the same rows in the same order as the
     * adapter's list.
     */
    private List<User> memberList = new ArrayList<>();
    private LvAssociatorListAdapter adapter;
    /**
     * page starts at 1 and is increased by the scroll handler (undone if that page fails), and
     * reset to 1 when the search box is emptied. A reply with fewer than
     * pageSize users is taken as the last page.
     */
    private int page = 1;
    /**
     * Used only as the short-page threshold; getAssociatorList is given just the page number.
     */
    private int pageSize = 20;
    /**
     * requestPending blocks a second scroll-triggered request while one is pending; onNext and onError
     * clear it.
     */
    private boolean requestPending = false;
    private LinearLayout.LayoutParams mLayoutParams = new
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    private LinearLayout.LayoutParams FFlayoutParams = new
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    private ProgressBar progressBar;
    /**
     * hasMorePages means more pages may remain. It turns false after a short page or a search, and
     * back to true when emptying the search box reloads page one.
     */
    private boolean hasMorePages = true;
    /**
     * Built by setListViewFooterView and added as the footer by every getListData call, so it must
     * exist before the first load.
     */
    LinearLayout loadingLayout;
    /**
     * lastItem and totalItemCount are written by onScroll and read by onScrollStateChanged to tell
     * whether the list's end is on screen.
     */
    private int lastItem;
    private int totalItemCount;
    private int total;
    /**
     * Result code 1, the value of Activity.RESULT_FIRST_USER, not RESULT_OK.
     */
    private static final int RESULT_CODE = 1;
    /**
     * Created lazily in getListData; searchKeyword uses it without a null check, so it relies on
     * onCreate's first getListData call.
     */
    private AssociatorModel mApiModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_member);
        setTitle("选择会员");
        // initView must come first because it creates the adapter that onNext writes into, and
        // setListViewFooterView builds the footer that getListData adds.
        initView();
        setListViewFooterView();
        getListData(page);
    }


    /**
     * The page parameter shadows the field; onError writes the field back through
     * SelectMemberActivity.this.
     */
    private void getListData(int page) {

        // The footer stays visible for the whole request. Both onNext and onError remove it, but
        // only while the list still has a footer. It is not selectable, so a tap on it is no item.
        mMemberList.addFooterView(loadingLayout, null, false);

        if (mApiModel == null) {
            mApiModel = new AssociatorModelImp();
        }
        // This request is added to getCompositeSubscription(); the search request in searchKeyword
        // is not.
        getCompositeSubscription()
                .add(mApiModel
                        .getAssociatorList(page)
                        .subscribe(new Subscriber<List<User>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (mMemberList.getFooterViewsCount() > 0) {
                                    mMemberList.removeFooterView(loadingLayout);
                                }
                                // The page failed: the next stop at the bottom asks for it again.
                                if (page > 1) {
                                    // Example: page 3 fails, the field drops back to 2, and the
                                    // next stop at the bottom increments it to 3 again; a failed
                                    // page 1 is left as is.
                                    SelectMemberActivity.this.page = page - 1;
                                }
                                requestPending = false;
                                App.showLongToast(e.getMessage());
                            }

                            @Override
                            public void onNext(List<User> userList) {


                                // Each page goes into memberList here and into the adapter's list
                                // below, keeping the two in the same order.
                                if (userList.size() > 0) {
                                    memberList.addAll(userList);
                                }
                                requestPending = false;
                                if (mMemberList.getFooterViewsCount() > 0) {
                                    mMemberList.removeFooterView(loadingLayout);
                                }

                                // Example: with pageSize 20, a reply of 20 users leaves
                                // hasMorePages true, while a reply of 7 ends paging.
                                if (userList == null || userList.size() < pageSize) {//不足一页，加载完毕
                                    hasMorePages = false;
                                }

                                // The first page becomes the adapter's list when it has none;
                                // later pages are appended to it.
                                if (adapter.getList() == null) {
                                    adapter.setList(userList);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter.getList().addAll(userList);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }));

    }


    /**
     * 初始化视图
     */
    private void initView() {
        mMemberList.setOnScrollListener(this);
        if (adapter == null) {
            adapter = new LvAssociatorListAdapter(this, "SelectMemberActivity");
            mMemberList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // position indexes memberList; the loading footer was added as not selectable, so it never
        // reaches this listener.
        mMemberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String memberName = memberList.get(position).sv_mr_name;
                String mrCardno = memberList.get(position).sv_mr_cardno;
                String memberId = memberList.get(position).member_id;
                String memberPhone = memberList.get(position).sv_mr_mobile;
                float mrAmount = memberList.get(position).sv_mw_availableamount;
                String commondiscount = memberList.get(position).sv_ml_commondiscount;
                String headimg = memberList.get(position).sv_mr_headimg;

                Intent intent = new Intent();
                intent.putExtra("memberName", memberName);
                intent.putExtra("user_cardno", mrCardno);
                intent.putExtra("member_id", memberId);
                intent.putExtra("memberPhone", memberPhone);
                // The available amount goes back as text, e.g. 12.5f as "12.5".
                intent.putExtra("mrAmount", String.valueOf(mrAmount));
                intent.putExtra("commondiscount", commondiscount);
                intent.putExtra("headimg", headimg);
                setResult(RESULT_CODE, intent);
                finish();
            }
        });

        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSearchFlg = false;
                // Only the search action is handled: a non-empty box is searched and the action
                // consumed, an empty one shows a toast and returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {


                    if (!TextUtils.isEmpty(mSearch.getText())) {
                        //点击搜索的时候隐藏软键盘
                        InputMethodManager imm = (InputMethodManager) mSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        searchKeyword(mSearch.getText().toString());
                        isSearchFlg = true;
                    } else {
                        Toast.makeText(SelectMemberActivity.this, "请输入搜索内容！", Toast.LENGTH_SHORT).show();
                    }
                }
                return isSearchFlg;
            }
        });

        // Fires on every edit, including the setText("") in onKeyDown; only an empty box acts, and
        // typed text filters nothing until the search action.
        mSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box reloads the unfiltered list from page one.
                if (TextUtils.isEmpty(mSearch.getText())) {
                    // getList() can return null, e.g. before the first page has arrived.
                    if (adapter.getList() != null) {
                        adapter.getList().clear();
                    }
                    memberList.clear();
                    page = 1;
                    // Reopens paging, since a search sets hasMorePages to false.
                    hasMorePages = true;
                    getListData(page);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * 根据关键字搜索相关结果
     */
    private void searchKeyword(@NonNull String keyword) {

        // Search results replace both memberList and the adapter's list (each its own copy), so
        // item clicks read from the results. They are one whole list: no page follows them.
        mApiModel.searchAssociators(keyword)
                .subscribe(new Subscriber<List<User>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        App.showLongToast(e.getMessage());
                    }

                    @Override
                    public void onNext(List<User> users) {
                        // After the toast it goes on: memberList becomes empty and the adapter is
                        // handed null.
                        if (users == null) {
                            Toast.makeText(SelectMemberActivity.this, "没有该会员！", Toast.LENGTH_SHORT).show();
                        }

                        memberList = users == null ? new ArrayList<User>() : new ArrayList<>(users);
                        // With no further pages, a stop at the bottom of the results shows the
                        // no-more-data toast instead of loading.
                        hasMorePages = false;
                        adapter.setList(users);
                        adapter.notifyDataSetChanged();
                    }
                });
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // lastItem equals totalItemCount when the last row, footer included, is visible; e.g.
        // first visible 5 plus 15 visible gives 20 of 20.
        if (!requestPending && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastItem == totalItemCount) {
            //解决快速滑动导致加载过多问题
            requestPending = true;
            if (!hasMorePages) {
                // The flag is cleared at once because no request is made; removing a footer that
                // is not there does nothing.
                requestPending = false;
                mMemberList.removeFooterView(loadingLayout);
                Toast.makeText(this, "已经没有数据了！", Toast.LENGTH_SHORT).show();
            } else {
                // The field advances before the request; onError steps it back if that page fails.
                page++;
                getListData(page);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount counts header and footer views as well as the adapter's rows.
        this.totalItemCount = totalItemCount;
        lastItem = firstVisibleItem + visibleItemCount;
    }

    /**
     * 创建Listview 的 FooterView 显示加载中...
     */
    private void setListViewFooterView() {

        // A centered horizontal row of spinner and "loading" text, wrapped in loadingLayout, which
        // is what the list gets as its footer.
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        progressBar = new ProgressBar(this);
        ll.addView(progressBar, mLayoutParams);

        TextView text = new TextView(this);
        text.setText("加载中...");
        text.setGravity(Gravity.CENTER_VERTICAL);
        ll.addView(text, FFlayoutParams);

        ll.setGravity(Gravity.CENTER);

        loadingLayout = new LinearLayout(this);
        loadingLayout.addView(ll, mLayoutParams);
        loadingLayout.setGravity(Gravity.CENTER);
    }


    /**
     * 监听返回键：搜索框有内容时清空，否则关闭界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isFlag = false;
        // getRepeatCount() == 0 acts only on the first event of a held back key, so one hold
        // cannot both clear the box and finish.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (!TextUtils.isEmpty(mSearch.getText().toString())) {
                // Emptying the box triggers the text watcher, which reloads page one; a second
                // back press then finishes.
                mSearch.setText("");
            } else {
                finish();
            }
            isFlag = true;
        } else {
            isFlag = super.onKeyDown(keyCode, event);
        }

        return isFlag;
    }
}
