/*
 * Shows one period's sales figures and a customer ranking, fetched through
 * IntelligentAnalysisImp.getSalesAnalysis. Selecting a tab goes through showTab. For a fixed
 * period it calls load with that tab's day code. For the last tab it shows the DateRangeRow, whose
 * query callback calls load with the chosen days. Each successful result replaces every figure and
 * the whole ranking adapter in show. A failed request only reveals the no-data text and leaves the
 * earlier figures in place.
 */
package com.obderen.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;

import com.obderen.BaseToolbarActivity;
import com.obderen.R;
import com.obderen.bean.mobileinterface.ValuesBean;
import com.obderen.mvp.Impl.IntelligentAnalysisImp;
import com.obderen.view.DateRangeRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Subscriber;

/**
 * 销售分析: a period's sales, cost, gross profit and number of orders, its three best sellers,
 * and its customers ranked by what they spent. Tabs 今日, 昨日, 本周 and 其他 (a chosen range).
 */
public class SalesAnalysisActivity extends BaseToolbarActivity {

    /** The server's day code of each tab (see IAnalysisApi). */
    private static final int[] DAYS = {0, -1, 7, -2};

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.ll_date_picker)
    LinearLayout mDatePicker;
    @BindView(R.id.tv_sales_money)
    TextView mSalesMoney;//销售额
    @BindView(R.id.tv_order_count)
    TextView mOrderCount;//订单数
    @BindView(R.id.tv_cost)
    TextView mCost;//成本
    @BindView(R.id.tv_gross_profit)
    TextView mGrossProfit;//毛利
    @BindView(R.id.tv_sales_top3)
    TextView mTop3;//热销前三
    @BindView(R.id.tv_no_data)
    TextView mNoData;
    @BindView(R.id.lv_sales_ranking)
    ListView mRanking;//客户排行

    /**
     * Created in onCreate before showTab first runs, because showTab calls setVisible and query on
     * it.
     */
    private DateRangeRow mRange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_analysis);
        setTitle("销售分析");
        mRange = new DateRangeRow(mDatePicker, new DateRangeRow.OnQueryListener() {
            @Override
            public void onQuery(String startDay, String endDay) {
                // The range tab always sends day code -2, and both days become midnight
                // timestamps: a day string D is sent as "D 00:00:00".
                load(-2, startDay + " 00:00:00", endDay + " 00:00:00");
            }
        });
        mTabLayout.addTab(mTabLayout.newTab().setText("今日"));
        mTabLayout.addTab(mTabLayout.newTab().setText("昨日"));
        mTabLayout.addTab(mTabLayout.newTab().setText("本周"));
        mTabLayout.addTab(mTabLayout.newTab().setText("其他"));
        // set after the tabs, whose adding selects the first one: today is loaded below
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Today is loaded explicitly here. The listener was attached after adding the tabs had
        // already selected the first one, so no selection event reaches it for that tab.
        showTab(0);
    }

    /**
     * position indexes DAYS, so it must be 0 to 3, matching the four tabs added in onCreate. For
     * the range tab, loading is left to mRange.query() rather than called here.
     */
    private void showTab(int position) {
        mRange.setVisible(DAYS[position] == -2);
        if (DAYS[position] == -2) {
            mRange.query();
        } else {
            // Fixed periods send no dates, so the day code alone picks the period: tab 1 sends -1
            // with null start and end.
            load(DAYS[position], null, null);
        }
    }

    private void load(int day, String startDate, String endDate) {
        // Each request uses a new IntelligentAnalysisImp and is added to the activity's composite
        // subscription. Earlier requests are not unsubscribed here, so the last response to arrive
        // is the one left on screen.
        getCompositeSubscription().add(new IntelligentAnalysisImp().getSalesAnalysis(day, startDate, endDate)
                .subscribe(new Subscriber<ValuesBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the hint is shown. Figures and ranking rows from a previous load
                        // stay as they were.
                        mNoData.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(ValuesBean values) {
                        show(values);
                    }
                }));
    }

    private void show(ValuesBean values) {
        // Money values get two decimals in the CHINA locale, so 1234.5 shows as "1234.50".
        mSalesMoney.setText(String.format(Locale.CHINA, "%.2f", values.order_receivable));
        mOrderCount.setText(String.valueOf(values.orderciunt));
        mCost.setText(String.format(Locale.CHINA, "%.2f", values.sv_p_originalprice));
        mGrossProfit.setText(String.format(Locale.CHINA, "%.2f", values.maolili));
        // A null or empty list shows 无. Otherwise the names are joined with 、, so [A, B, C] gives
        // "A、B、C".
        mTop3.setText(values.salesTop3 == null || values.salesTop3.isEmpty() ? "无" : TextUtils.join("、", values.salesTop3));

        // Sorting a copy leaves the bean's own list in server order. A null proList becomes an
        // empty list, so the loop simply adds no rows.
        List<ValuesBean.ProListBean> customers = values.proList == null
                ? new ArrayList<ValuesBean.ProListBean>() : new ArrayList<>(values.proList);
        // A ProListBean instance serves as the Comparator, so its compare method alone decides the
        // ranking order.
        Collections.sort(customers, new ValuesBean.ProListBean());
        List<Map<String, String>> rows = new ArrayList<>();
        for (ValuesBean.ProListBean customer : customers) {
            Map<String, String> row = new HashMap<>();
            // The rank is the 1-based position after sorting: the first customer gets "1" because
            // rows is still empty at that point.
            row.put("rank", String.valueOf(rows.size() + 1));
            row.put("name", customer.sv_mr_name);
            row.put("count", customer.orderciunt + "单");
            row.put("money", String.format(Locale.CHINA, "%.2f", customer.order_receivable));
            rows.add(row);
        }
        // Hiding the hint when there are rows also clears one left behind by an earlier failed
        // load.
        mNoData.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter replaces all old rows. The four keys map by position to the four view ids
        // of item_report_row.
        mRanking.setAdapter(new SimpleAdapter(this, rows, R.layout.item_report_row,
                new String[]{"rank", "name", "count", "money"},
                new int[]{R.id.tv_row_rank, R.id.tv_row_name, R.id.tv_row_count, R.id.tv_row_money}));
    }
}
