/*
 * Shows the daily business report screen. It sets the title and builds four period tabs. It places
 * a BillDailyAnalysisFragment into fl_container, then forwards each tab selection to that fragment
 * as a tab type.
 */
package com.obderen.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.obderen.BaseToolbarActivity;
import com.obderen.R;
import com.obderen.fragment.BillDailyAnalysisFragment;

public class BillDailyAnalysisActivity extends BaseToolbarActivity implements View.OnClickListener {
    private BillDailyAnalysisFragment mFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management_daily);
        initView();

        mFragment = new BillDailyAnalysisFragment();
        // Created after initView, which is fine because the tab listener only fires on later user
        // selections.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, mFragment).commit();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title_top)).setText("经营日报");
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("今日").setTag(0));
        tabLayout.addTab(tabLayout.newTab().setText("昨日").setTag(1));
        tabLayout.addTab(tabLayout.newTab().setText("本周").setTag(2));
        tabLayout.addTab(tabLayout.newTab().setText("其他").setTag(3));
        // Registered after all tabs exist, so the first tab's automatic selection during addTab
        // does not call it while mFragment is still null; for example, tapping the third tab
        // (position 2) sends type 3.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // tab types are 1-based
                mFragment.setTabType(tab.getPosition()+1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
