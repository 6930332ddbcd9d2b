/*
 * Shows sales records in a SalesListPagerFragment placed in the R.id.fragment container, under
 * four period tabs whose selection asks the fragment for that period by tab index. The filter icon
 * opens SalesFilterActivity for a result, and onActivityResult hands the returned SaleRecord list,
 * or an empty one, to that same fragment. The tab listener and the filter result both talk to the
 * one fragment instance created in onCreate.
 */
package com.obderen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.obderen.BaseActivity;
import com.obderen.R;
import com.obderen.bean.recharge.SaleRecord;
import com.obderen.fragment.SalesListPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class SalesListActivity extends BaseActivity implements  View.OnClickListener {

    @BindView(R.id.tb_title)
    Toolbar mToolbar;
    @BindView(R.id.iv_filter)
    ImageView mSalesFilter;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.fragment)
    FrameLayout mFragment;
    List<SaleRecord> saleRecordList;


    private ArrayList<Parcelable> searchResultView;
    private SalesListPagerFragment salesListPagerFragment;
    /**
     * Request code 4 marks the filter screen's reply, and onActivityResult ignores any other code.
     */
    private final int REQUESTCODE_FILTER = 4;
    /**
     * Public result code 3, which onActivityResult answers with an empty list; it differs from
     * RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int RESULT_NO_DATA = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_list);
        // Created before initView installs the tab listener, so the field is set before any tab
        // callback or result uses it.
        salesListPagerFragment = new SalesListPagerFragment();
        setupToolbar();
        initView();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.fragment, salesListPagerFragment).commit();
    }

    private void initView() {
        mSalesFilter.setOnClickListener(this);
        mTabLayout.addTab(mTabLayout.newTab().setText("今日"));
        mTabLayout.addTab(mTabLayout.newTab().setText("昨日"));
        mTabLayout.addTab(mTabLayout.newTab().setText("本周"));
        mTabLayout.addTab(mTabLayout.newTab().setText("其他"));
        // Set after the four tabs are added, so the automatic selection of the first tab on addTab
        // calls nothing; reselecting a tab does nothing.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                 // Position 0 is today, 1 yesterday, 2 this week and 3 other, in the order of the
                 // addTab calls above.
                 salesListPagerFragment.getSalesListCount(tab.getPosition());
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_filter:
                Intent intent = new Intent(this, SalesFilterActivity.class);
                startActivityForResult(intent, REQUESTCODE_FILTER);
                break;
        }
    }

    private void setupToolbar() {
        // The back arrow closes the activity without setting a result.
        mToolbar.setNavigationIcon(R.mipmap.ic_fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK: the filter's sales replace the list; RESULT_NO_DATA empties it.
        // A cancelled or any other result is ignored.
        if (requestCode == REQUESTCODE_FILTER && resultCode == RESULT_OK) {
            saleRecordList = data.getParcelableArrayListExtra("SaleRecordList");
            salesListPagerFragment.showSaleRecords(saleRecordList);
        } else if (requestCode == REQUESTCODE_FILTER && resultCode == RESULT_NO_DATA) {
            // saleRecordList still holds the last returned records; only the fragment is given an
            // empty list.
            salesListPagerFragment.showSaleRecords(new ArrayList<SaleRecord>());
        }
    }
}
