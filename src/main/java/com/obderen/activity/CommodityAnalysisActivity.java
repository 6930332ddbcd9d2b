/*
 * Hosts a CommodityAnalysisFragment under four period tabs and passes the chosen tab to it.
 * initView builds the tabs and registers the listener before the fragment exists. The fragment is
 * created and added right after, so it is set before any user tab selection. Tab positions 0 to 3
 * are passed as 1 to 4.
 */
package com.obderen.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;

import com.obderen.BaseToolbarActivity;
import com.obderen.R;
import com.obderen.fragment.CommodityAnalysisFragment;

/**
 * 商品分析
 */

public class CommodityAnalysisActivity extends BaseToolbarActivity {

    private CommodityAnalysisFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_analysis);
        initView();
        fragment = new CommodityAnalysisFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container,fragment).commit();
    }

    private void initView() {
        setTitle("商品分析");

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // The tabs are added before the listener is registered, so selecting the first tab on add
        // does not call setTab.
        tabLayout.addTab(tabLayout.newTab().setText("今日"));
        tabLayout.addTab(tabLayout.newTab().setText("昨日"));
        tabLayout.addTab(tabLayout.newTab().setText("本月"));
        tabLayout.addTab(tabLayout.newTab().setText("其他"));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions are shifted by one: 今日 at position 0 sends 1, and 其他 at position 3
                // sends 4.
                fragment.setTab(tab.getPosition()+1);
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
