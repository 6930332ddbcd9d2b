/*
 * Lists today's orders with the total money and the order count, and reloads them on pull to
 * refresh. onCreate starts the request before initView, yet the response handler writes to views
 * that only initView looks up, so the response must arrive after initView has run. Each response
 * replaces orderList and saleCount, then either creates the adapter or hands it the new list. A
 * refresh clears the adapter and sends the same request again.
 */
package com.obderen.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obderen.BaseActivity;
import com.obderen.R;
import com.obderen.adapter.OrderRecordAdapter;
import com.obderen.bean.takeout.OrderRecordInfo;
import com.obderen.bean.takeout.TodaySaleCount;
import com.obderen.bean.takeout.TodaySaleOrderInfo;
import com.obderen.mvp.Impl.TakeOutModelImp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 点餐报表
 */
public class FastReportActivity extends BaseActivity {
    private TextView allMoney,allCount,noData;
    private GridView gridView;
    private TakeOutModelImp imp;
    private Toolbar mToolbar;
    private RecyclerView rvReport;
    private RecyclerView.LayoutManager layoutManager;
    private OrderRecordAdapter adapter;
    private TodaySaleOrderInfo infos;
    private SmartRefreshLayout refreshLayout;
    private List<TodaySaleOrderInfo>orderList = new ArrayList<>();
    private TodaySaleCount saleCount;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_report);
        mToolbar = (Toolbar) findViewById(R.id.tb_title);
        setToolBar();
        if (imp==null){
            imp = new TakeOutModelImp();
        }
        getTodayData();
        initView();
    }

    private void getTodayData() {
        // A failed request is ignored, because onError is empty, and the screen stays as it was.
        getCompositeSubscription().add(imp.getTodayDealData(30).subscribe(new Subscriber<OrderRecordInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(OrderRecordInfo orderRecordInfo) {
                // Both saleToDayOrderList and toDaySaleCount must be non-null, because size and
                // the totals are read from them directly.
                orderList = orderRecordInfo.saleToDayOrderList;
                saleCount = orderRecordInfo.toDaySaleCount;
                if (orderList.size() == 0) {
                    noData.setVisibility(View.VISIBLE);
                    rvReport.setVisibility(View.GONE);
                }else {
                    noData.setVisibility(View.GONE);
                    rvReport.setVisibility(View.VISIBLE);
                }
                allMoney.setText(saleCount.totalMoney+"");
                allCount.setText(saleCount.countNum+"");
                // The first response builds the adapter and a new layout manager. Later responses
                // pass the new list to setDatas and set the adapter again before notifying.
                if (adapter==null){
                    adapter = new OrderRecordAdapter(orderList);
                    layoutManager = new LinearLayoutManager(FastReportActivity.this,LinearLayoutManager.VERTICAL,false);
                    rvReport.setLayoutManager(layoutManager);
                    rvReport.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }else {
                    adapter.setDatas(orderList);
                    rvReport.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

            }
        }));
    }

    private void initView() {
        noData = (TextView) findViewById(R.id.tv_no_data);
        allMoney = (TextView) findViewById(R.id.tv_money);
        allCount = (TextView) findViewById(R.id.tv_accout);
        gridView = (GridView) findViewById(R.id.gridview);
        rvReport = (RecyclerView) findViewById(R.id.rv_order_record);
        // This layout manager is replaced when the first response builds the adapter.
        layoutManager = new LinearLayoutManager(FastReportActivity.this,LinearLayoutManager.VERTICAL,false);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        /**
         * 刷新
         */
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                ((View) refreshlayout).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.clearData();
                        }
                        getTodayData();
                        refreshlayout.finishRefresh();
                    }
                },1500);

            }
        });

        // Only pull-down refresh is enabled, so the list never loads more items.
        refreshLayout.setEnableLoadmore(false);
    }

    /**
     * 设置标题
     */
    private void setToolBar() {
        mToolbar.setNavigationIcon(R.mipmap.ic_fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FastReportActivity.this.finish();
            }
        });
    }
}
