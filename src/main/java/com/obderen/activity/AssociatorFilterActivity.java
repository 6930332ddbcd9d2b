/*
 * Builds a member filter screen with seven tag rows and, on confirm, returns the matching users to
 * the screen that launched it. The level, group and tag rows are filled from filter data fetched
 * in onCreate, and the other four rows come from fixed string arrays. Each tag click only updates
 * a field: an id for the three fetched rows and a position for the rest. Confirm passes all of
 * these fields to the user-list request, stores the result on the launching intent and finishes.
 * Clear resets the fields and redraws every row.
 */
package com.obderen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obderen.BaseToolbarActivity;
import com.obderen.R;
import com.obderen.api.ApiParamsManager;
import com.obderen.bean.user.User;
import com.obderen.bean.user.UserFilter;
import com.obderen.bean.user.UserGroup;
import com.obderen.bean.user.UserTag;
import com.obderen.helper.ToolbarHelper;
import com.obderen.mvp.Impl.AssociatorModelImp;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * The activity is its own click listener for the confirm button, the clear button and the toolbar,
 * and onClick tells them apart by view id.
 */
public class AssociatorFilterActivity extends BaseToolbarActivity implements View.OnClickListener {

    @BindView(R.id.tab_layout_grade)
    TagFlowLayout mTabGrade;

    @BindView(R.id.tab_layout_group)
    TagFlowLayout mTabGroup;

    @BindView(R.id.tab_layout_tab)
    TagFlowLayout mTabTab;

    @BindView(R.id.tab_layout_birthday)
    TagFlowLayout mTabBirthday;

    @BindView(R.id.tab_layout_saves)
    TagFlowLayout mTabSaves;

    @BindView(R.id.tab_layout_consumption_records)
    TagFlowLayout mTabConsumptionRecords;

    @BindView(R.id.tab_layout_consumption_money)
    TagFlowLayout mTabConsumptionMoney;

    @BindView(R.id.tv_clear_selected)
    TextView mClearSelected;

    @BindView(R.id.tv_confirm)
    TextView mConfirm;


    private ToolbarHelper mToolbarHelper;
    private AssociatorModelImp imp;
    /**
     * grade and group, like tab below, hold the selected entry's id taken from gradeId, groupId or
     * tabId, not its position; null means nothing is selected in that row.
     */
    private Integer grade;
    private Integer group;
    //标签
    private Integer tab;
    //生日
    private int birthday;
    //储值
    private Boolean hasMoney;
    //消费记录
    private Integer records;
    //消费金额
    private Integer rangeFlag;
    /**
     * Each list runs parallel to the labels of its row, so entry i is the id sent to the server
     * when tag i is tapped.
     */
    private List<Integer> gradeId = new ArrayList();
    private List<Integer> groupId = new ArrayList();
    private List<Integer> tabId = new ArrayList();

    private String[] birthdays = {"无条件", "今日", "7日内", "本月", "30天内"};
    private String[] savesArr = {"无条件", "未储值", "有储值"};
    private String[] consumptionRecordsArr = {"无条件", "2个月内有销售记录", "2个月内无销售记录"};
    /**
     * The threshold is sent with rangeFlag in the request and is also written into the labels
     * below.
     */
    private int range = 3000;
    /**
     * The labels are built once, when the field is initialised, so with range 3000 the second
     * label reads "销售金额<3000"; changing range later does not change the labels.
     */
    private String[] consumptionMoneyArr = {"无条件", "销售金额<" + range, "销售金额=" + range, "销售金额>" + range, "销售金额<=" + range, "销售金额>=" + range};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_associator_filter);
        // onCreate creates imp before the fetch that needs it, and initView must set up the rows
        // before tabClickEvents attaches listeners to them.
        if (imp == null) imp = new AssociatorModelImp();
        getMemeberFilters();
        initView();
        tabClickEvents();
    }

    private void getMemeberFilters() {
        // The subscription goes into the base activity's composite subscription, so it shares that
        // subscription's lifetime.
        getCompositeSubscription().add(imp.getFilters().subscribe(new Subscriber<UserFilter>() {
            @Override
            public void onCompleted() {

            }

            // Errors are ignored here, so after a failed fetch the level, group and tag rows have
            // no adapter and show no tags.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(UserFilter userFilter) {
                // A null result leaves all three fetched rows unset; a non-null one fills each row
                // and its parallel id list.
                if (userFilter != null) {
                    List<User> userLevel = userFilter.getUserLevel;
                    setUserLevelArr(userLevel);
                    List<UserGroup> membergroup = userFilter.getMembergroup;
                    setUserGroupArr(membergroup);
                    List<UserTag> membertag = userFilter.getSv_membertag;
                    setUserTagArr(membertag);
                }

            }
        }));
    }

    private void setUserTagArr(List<UserTag> membertag) {
        String[] labels = new String[membertag.size()];
        for (int i = 0; i < membertag.size(); i++) {
            labels[i] = membertag.get(i).sv_mt_name;
            // The id arrives as a string, and Integer.parseInt throws NumberFormatException if it
            // is not a plain integer.
            tabId.add(Integer.parseInt(membertag.get(i).membertag_id));
        }
        mTabTab.setAdapter(new MyTabAdapter(labels, mTabTab));
    }

    private void setUserGroupArr(List<UserGroup> membergroup) {
        String[] labels = new String[membergroup.size()];
        for (int i = 0; i < membergroup.size(); i++) {
            labels[i] = membergroup.get(i).sv_mg_name;
            // Group ids are stored as they arrive, with no parsing, unlike the level and tag ids.
            groupId.add(membergroup.get(i).membergroup_id);
        }
        mTabGroup.setAdapter(new MyTabAdapter(labels, mTabGroup));
    }

    private void setUserLevelArr(List<User> userLevel) {
        String[] labels = new String[userLevel.size()];
        for (int i = 0; i < userLevel.size(); i++) {
            labels[i] = userLevel.get(i).sv_ml_name;
            gradeId.add(Integer.parseInt(userLevel.get(i).memberlevel_id));
        }
        mTabGrade.setAdapter(new MyTabAdapter(labels, mTabGrade));
    }

    private void initView() {
        mConfirm.setOnClickListener(this);
        mClearSelected.setOnClickListener(this);
        ButterKnife.bind(this, this);
        mToolbarHelper = new ToolbarHelper(this);
        mToolbarHelper.setMoreRightInvisible();
        mToolbarHelper.setTitle(R.string.title_associator_filter);
        // Routes toolbar clicks, including the back icon, to onClick.
        mToolbarHelper.setOnClickListener(this);

        // These four rows use fixed arrays; position 0 in each array holds the same label, and the
        // click handlers below treat that position differently row by row.
        mTabBirthday.setAdapter(new MyTabAdapter(birthdays, mTabBirthday));
        mTabSaves.setAdapter(new MyTabAdapter(savesArr, mTabSaves));
        mTabConsumptionRecords.setAdapter(new MyTabAdapter(consumptionRecordsArr, mTabConsumptionRecords));
        mTabConsumptionMoney.setAdapter(new MyTabAdapter(consumptionMoneyArr, mTabConsumptionMoney));

    }

    private void tabClickEvents() {
        mTabGrade.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tapping a new tag selects its id, and tapping the selected tag again clears it;
                // for example, with gradeId [5, 8], tapping position 1 sets grade to 8 and a
                // second tap sets it back to null.
                if (grade == null || !grade.equals(gradeId.get(position))) {
                    grade = gradeId.get(position);
                } else {
                    grade = null;//没有选中
                }
                return true;
            }
        });
        mTabGroup.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (group == null || !group.equals(groupId.get(position))) {
                    group = groupId.get(position);
                } else {
                    group = null;//没有选中
                }
                return true;
            }
        });
        mTabTab.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (tab == null || !tab.equals(tabId.get(position))) {
                    tab = tabId.get(position);
                } else {
                    tab = null;//没有选中
                }
                return true;
            }
        });
        mTabBirthday.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Unlike the other rows, this one has no toggle: a repeat tap keeps the same
                // position.
                birthday = position;
                return true;
            }
        });
        mTabSaves.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tapping the option that is already set clears it, and so does position 0;
                // tapping the other option sets it.
                if (hasMoney != null) {
                    if (position == 1 && !hasMoney) {
                        hasMoney = null;
                    } else if (position == 2 && hasMoney) {
                        hasMoney = null;
                    } else {
                        // For example, when hasMoney is true, tapping position 1 gives false and
                        // tapping position 0 gives null.
                        hasMoney = position == 0 ? null : position == 2;
                    }
                } else {
                    // With nothing selected, tapping position 0 leaves hasMoney null.
                    if (position == 1) {
                        hasMoney = false;
                    } else if (position == 2) {
                        hasMoney = true;
                    }
                }
                return true;
            }
        });
        mTabConsumptionRecords.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // records is unboxed for the != comparison with the int position, so the values
                // are compared and not the references.
                if (records == null || records != position) {
                    records = position;
                } else {
                    records = null;
                }
                return true;
            }
        });
        mTabConsumptionMoney.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Stores the position in consumptionMoneyArr, and the request sends it with range;
                // tapping position 2 twice returns rangeFlag to null.
                if (rangeFlag == null || rangeFlag != position) {
                    rangeFlag = position;
                } else {
                    rangeFlag = null;
                }
                return true;
            }
        });
    }


    private void getUserListByFilters() {
        // Always asks for page 1 with the model's page size; the sixth argument is passed as null.
        Map<String, Object> params = ApiParamsManager.getUserListByFilters(1, AssociatorModelImp.PAGE_SIZE, grade,
                group, records, null, tab, birthday, hasMoney, rangeFlag, range);
        getCompositeSubscription().add(imp.getUserListByFilters(params).subscribe(new Subscriber<List<User>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.i("rqj", "onError........." + e);

            }

            @Override
            public void onNext(List<User> userList) {
                // The launching intent is reused as the result, so whatever extras it already
                // holds go back to the caller with the list.
                Intent intent = getIntent();
                if (userList != null) {
                    // putParcelableArrayListExtra needs an ArrayList, so the returned List is
                    // copied into one.
                    ArrayList<User> list = new ArrayList<>(userList);
                    intent.putParcelableArrayListExtra("userList", list);
                    setResult(RESULT_OK, intent);
                } else if (userList == null) {
                    // A null list returns RESULT_NO_DATA and no intent, and the activity finishes
                    // in both cases.
                    setResult(AssociatorManagementActivity.RESULT_NO_DATA);
                }
                finish();
            }
        }));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Finishing without setResult gives the caller Android's default RESULT_CANCELED.
            case R.id.iv_tool_bar_back:
                finish();
                break;
            case R.id.tv_clear_selected:
                // onChanged rebuilds each tag row from its adapter, which redraws the rows without
                // their selected state; the chosen values are dropped with it.
                grade = group = tab = records = rangeFlag = null;
                // birthday is an int, so it cannot be part of the null chain above.
                birthday = 0;
                hasMoney = null;
                mTabGrade.onChanged();
                mTabGroup.onChanged();
                mTabTab.onChanged();

                mTabBirthday.onChanged();
                mTabSaves.onChanged();
                mTabConsumptionRecords.onChanged();
                mTabConsumptionMoney.onChanged();
                break;
            case R.id.tv_confirm:
                getUserListByFilters();
                break;
        }
    }

    private class MyTabAdapter extends TagAdapter<String> {
        /**
         * The inflater is taken from the activity when the adapter is created.
         */
        private LayoutInflater inflater = LayoutInflater.from(AssociatorFilterActivity.this);
        private TagFlowLayout mFlowLayout;

        public MyTabAdapter(String[] datas, TagFlowLayout mFlowLayout) {
            super(datas);
            this.mFlowLayout = mFlowLayout;
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            // Inflating against the flow layout with attachToRoot false gives the tag that
            // layout's LayoutParams but leaves adding it to TagFlowLayout.
            TextView tv = (TextView) inflater.inflate(R.layout.item_tab_tv, mFlowLayout, false);
            tv.setText(s);
            return tv;
        }
    }
}
