/*
 * Shows a period's product sales: the count and total, a pie of category shares and a ranked
 * product list. onCreateView binds the views and builds a DateRangeRow, then loads the current tab
 * through updateData. updateData either lets the range row run its query, which comes back through
 * the listener into load with picked dates, or calls load with the tab's day code and null dates.
 * load subscribes to getCommodityAnalysis, and show fills every view from one answer, replacing
 * the pie each time. mRange being null marks that onCreateView has not run yet, and updateData
 * does nothing then.
 */
package com.obderen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obderen.AnalysisFragment;
import com.obderen.R;
import com.obderen.bean.mobileinterface.CommodityAnalysis;
import com.obderen.mvp.Impl.IntelligentAnalysisImp;
import com.obderen.view.DateRangeRow;
import com.obderen.view.PieChartView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Subscriber;

/**
 * 商品分析: what the period sold, its categories' shares in a pie and its products best seller
 * first. The tabs are 今日, 昨日, 本月 and 其他 (a chosen range); today shows first.
 */
public class CommodityAnalysisFragment extends AnalysisFragment {

    private TextView mNum;
    private TextView mTotal;
    private TextView mNoData;
    private FrameLayout mFlPie;
    private ListView mProducts;
    /**
     * Built last in onCreateView; updateData reads its null state as "views not ready".
     */
    private DateRangeRow mRange;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(R.layout.fragment_commodity_analysis, container, inflater);
        mNum = (TextView) view.findViewById(R.id.tv_commodity_num);
        mTotal = (TextView) view.findViewById(R.id.tv_commodity_total);
        mNoData = (TextView) view.findViewById(R.id.tv_no_data);
        mFlPie = (FrameLayout) view.findViewById(R.id.fl_category_pie);
        mProducts = (ListView) view.findViewById(R.id.lv_hot_products);
        // Each picked day becomes a midnight timestamp, so day d is sent as "d 00:00:00" for both
        // ends, together with the day code that getRebindTabType gives for 其他.
        mRange = new DateRangeRow(view.findViewById(R.id.ll_date_picker), new DateRangeRow.OnQueryListener() {
            @Override
            public void onQuery(String startDay, String endDay) {
                load(getRebindTabType(TAB_TYPE_OTHER), startDay + " 00:00:00", endDay + " 00:00:00");
            }
        });
        // Loads whatever tab is current now; any call to updateData before this point returned at
        // the null check.
        updateData(getTabType());
        return view;
    }

    /** The activity's tab: 1 今日, 2 昨日, 3 本月, 4 其他. */
    public void setTab(int tab) {
        // The activity counts tabs from 1, so one is taken off before setTabType; tab 1 (今日)
        // becomes 0.
        setTabType(tab - 1);
    }

    /** The server's day code of each tab (see IAnalysisApi); the third tab here is the month. */
    @Override
    public int rebindTabType(@TabType int tabType) {
        // Yesterday gives -1, the third tab (TAB_TYPE_WEEK, the month on this screen) 30, a chosen
        // range -2, and anything else, today included, 0.
        switch (tabType) {
            case TAB_TYPE_YESTERDAY:
                return -1;
            case TAB_TYPE_WEEK:
                return 30;
            case TAB_TYPE_OTHER:
                return -2;
            default:
                return 0;
        }
    }

    @Override
    public void updateData(@TabType int tabType) {
        if (mRange == null) {
            return;
        }
        // The range row is visible only on 其他. There its own query supplies the dates through the
        // listener, while every other tab sends a day code with null dates.
        mRange.setVisible(tabType == TAB_TYPE_OTHER);
        if (tabType == TAB_TYPE_OTHER) {
            mRange.query();
        } else {
            load(getRebindTabType(tabType), null, null);
        }
    }

    private void load(int day, String startDate, String endDate) {
        // Each request is added to the fragment's composite subscription, and a new
        // IntelligentAnalysisImp is made for every load.
        getCompositeSubscription().add(new IntelligentAnalysisImp().getCommodityAnalysis(day, startDate, endDate)
                .subscribe(new Subscriber<CommodityAnalysis>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the no-data notice is shown; figures, pie and list from
                        // an earlier answer stay as they were.
                        mNoData.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(CommodityAnalysis analysis) {
                        show(analysis);
                    }
                }));
    }

    private void show(CommodityAnalysis analysis) {
        mNum.setText(String.valueOf(analysis.product_num));
        // Two decimals, e.g. 1234.5 shows as "1234.50".
        mTotal.setText(String.format(Locale.CHINA, "%.2f", analysis.product_total));

        List<String> names = new ArrayList<>();
        List<Float> amounts = new ArrayList<>();
        // Null categories leave both lists empty, and the pie is then built from empty lists with
        // the 无销售 label.
        if (analysis.categories != null) {
            for (CommodityAnalysis.Item category : analysis.categories) {
                names.add(category.name);
                amounts.add(category.total);
            }
        }
        PieChartView pie = new PieChartView(getActivity());
        pie.setChartDataSet(PieChartView.sharesOf(names, amounts, "无销售"));
        // A new pie view is made on every answer, so the frame is emptied first to keep only the
        // latest one.
        mFlPie.removeAllViews();
        mFlPie.addView(pie);

        List<Map<String, String>> rows = new ArrayList<>();
        if (analysis.products != null) {
            for (CommodityAnalysis.Item product : analysis.products) {
                Map<String, String> row = new HashMap<>();
                // Ranks count up in the order the server sends the products (1, 2, 3 …); nothing
                // is sorted here.
                row.put("rank", String.valueOf(rows.size() + 1));
                row.put("name", product.name);
                // e.g. num 3 becomes "3件".
                row.put("count", product.num + "件");
                row.put("money", String.format(Locale.CHINA, "%.2f", product.total));
                rows.add(row);
            }
        }
        // The notice follows the product list alone, so it can show while the pie still has
        // categories.
        mNoData.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        // Each key is bound to the view id at the same index, e.g. "count" to tv_row_count.
        mProducts.setAdapter(new SimpleAdapter(getContext(), rows, R.layout.item_report_row,
                new String[]{"rank", "name", "count", "money"},
                new int[]{R.id.tv_row_rank, R.id.tv_row_name, R.id.tv_row_count, R.id.tv_row_money}));
    }
}
