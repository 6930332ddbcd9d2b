/*
 * Hosts ExpenditureReportFragment in the container and drives it from four tabs. The fragment is
 * committed in onCreate. Each tab the user selects calls setSelectedTab with that tab's index,
 * from 0 to 3 in the order the tabs are added.
 */
package com.obderen.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.obderen.BaseToolbarActivity;
import com.obderen.R;
import com.obderen.fragment.ExpenditureReportFragment;

import java.text.ParseException;

public class ExpenditureReportActivity extends BaseToolbarActivity{


    @BindView(R.id.fl_container)
    FrameLayout container;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;//tab

    private ExpenditureReportFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expenditure_report);

        fragment = new ExpenditureReportFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container,fragment).commit();
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView(){
        setTitle("支出明细");
        // TabLayout selects the first tab added, and it does so before the listener is set. So no
        // setSelectedTab call happens on start for position 0; the first call comes when the user
        // picks another tab.
        mTabLayout.addTab(mTabLayout.newTab().setText("今日"));
        mTabLayout.addTab(mTabLayout.newTab().setText("昨日"));
        mTabLayout.addTab(mTabLayout.newTab().setText("本周"));
        mTabLayout.addTab(mTabLayout.newTab().setText("其他"));
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    // A ParseException from the fragment is printed and the tab stays selected.
                    // Reselecting the current tab does nothing, since that callback is empty.
                    fragment.setSelectedTab(tab.getPosition());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

}
