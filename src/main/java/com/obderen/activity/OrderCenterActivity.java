/*
 * Shows the order center as four tabs over a ViewPager: unconfirmed, in progress, completed and
 * refund requests. onCreate binds the views, sets the toolbar's back icon to call finish, and then
 * builds the pager, in that order, because the later steps use the bound views. Tab titles and
 * fragments sit in two lists that are passed together to TakeOutOrderAdapter. The TabLayout is
 * linked to the pager so that tapping a tab and swiping stay in step.
 */
package com.obderen.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obderen.App;
import com.obderen.Credential;
import com.obderen.R;
import com.obderen.adapter.TakeOutOrderAdapter;
import com.obderen.bean.business.BusinessInfo;
import com.obderen.fragment.OrderCompletedFragment;
import com.obderen.fragment.OrderDrawbackFragment;
import com.obderen.fragment.OrderUnconfirmedFragment;
import com.obderen.fragment.OrderUnderwayFragment;

import java.util.ArrayList;

import rx.Subscriber;

/*
订单中心
 */

public class OrderCenterActivity extends AppCompatActivity{
    @BindView(R.id.tb_title)
    Toolbar mToolbar;
    @BindView(R.id.tlMain)
    TabLayout tlMain;
    @BindView(R.id.vpMain)
    ViewPager vpMain;
    @BindView(R.id.tv_setting)
    TextView tvSetting;//设置
    private TakeOutOrderAdapter adapter;
    /**
     * Kept in the same order as fragmentList, since the two lists are handed to the adapter
     * together. The double braces create an anonymous ArrayList subclass that fills itself in its
     * initializer.
     */
    private ArrayList<String> titleList = new ArrayList<String>(){{
        add("待确认");
        add("进行中");
        add("已完成");
        add("退款申请");
    }};
    private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>(){{
        add(new OrderUnconfirmedFragment());
        add(new OrderUnderwayFragment());
        add(new OrderCompletedFragment());
        add(new OrderDrawbackFragment());
    }};
    private OrderUnconfirmedFragment fragment;
    private String userId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordercenter);
        // Binds before setToolBar and initView, which both use these views.
        ButterKnife.bind(this);
        setToolBar();
        initView();
    }

    /**
     * Reads the cached business info and keeps its user_id. Any error is reported as a login
     * timeout that asks the user to sign in again.
     */
    private void getBusiness() {
        Credential.sharedInstance().cachedInfo()
                .subscribe(new Subscriber<BusinessInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        App.showLongToast("登录超时，请重新登录！");
                    }

                    @Override
                    public void onNext(BusinessInfo businessInfo) {
                        userId = businessInfo.user_id;
                    }
                });
    }

    private void initView() {
        adapter = new TakeOutOrderAdapter(getSupportFragmentManager(),titleList,fragmentList);
        // Keeps one page on each side of the current one alive.
        vpMain.setOffscreenPageLimit(1);
        vpMain.setAdapter(adapter);
        // The true flag makes the tabs refresh when the adapter's data changes.
        tlMain.setupWithViewPager(vpMain,true);
        tlMain.setTabsFromPagerAdapter(adapter);
        tlMain.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setToolBar() {
        // The back icon closes the screen, returning to whatever opened it.
        mToolbar.setNavigationIcon(R.mipmap.ic_fanhui); //设置toolbar返回图标
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
