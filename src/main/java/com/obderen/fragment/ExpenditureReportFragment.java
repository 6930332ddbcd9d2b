/*
 * Shows a period's expenditures summed per category, with the grand total, a pie of shares and a
 * ranked list. updateData either lets the range row query or works out the start day as today
 * minus rebindTabType days. load fetches the PaymentInfos for that start and end day. show groups
 * them by parentname, sorts the sums with PaymentInfos itself as the comparator and fills the
 * total, pie and list from one pass. As on the other report screens, mRange being null means the
 * views don't exist yet and updateData returns.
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
import com.obderen.bean.payment.PaymentInfos;
import com.obderen.mvp.Impl.PaymentManageImp;
import com.obderen.view.DateRangeRow;
import com.obderen.view.PieChartView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Subscriber;

/**
 * 支出报表: the period's expenditures by category, largest first, with their total and a pie of
 * the categories' shares. The tabs are 今日, 昨日, 本周 (from Monday) and 其他 (a chosen range);
 * today shows first.
 */
public class ExpenditureReportFragment extends AnalysisFragment {

    private TextView mTotal;
    private TextView mNoData;
    private FrameLayout mFlPie;
    private ListView mCategories;
    private DateRangeRow mRange;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(R.layout.fragment_expenditure_report, container, inflater);
        mTotal = (TextView) view.findViewById(R.id.tv_expenditure_total);
        mNoData = (TextView) view.findViewById(R.id.tv_no_data);
        mFlPie = (FrameLayout) view.findViewById(R.id.fl_category_pie);
        mCategories = (ListView) view.findViewById(R.id.lv_expenditure_category);
        mRange = new DateRangeRow(view.findViewById(R.id.ll_date_picker), new DateRangeRow.OnQueryListener() {
            @Override
            public void onQuery(String startDay, String endDay) {
                // The picked days are passed on as they come, with no time part added.
                load(startDay, endDay);
            }
        });
        // Loads the current tab; earlier calls to updateData stopped at the null check.
        updateData(getTabType());
        return view;
    }

    /** The activity's tab: 0 今日, 1 昨日, 2 本周, 3 其他. */
    public void setSelectedTab(int tab) throws ParseException {
        // Tab numbers here already start at 0 and go to setTabType unchanged.
        setTabType(tab);
    }

    /** How many days before today the period starts (-1 for a chosen range). */
    @Override
    public int rebindTabType(@TabType int tabType) {
        // Today is 0 days back, yesterday 1, this week back to Monday, and a chosen range -1.
        switch (tabType) {
            case TAB_TYPE_YESTERDAY:
                return 1;
            case TAB_TYPE_WEEK:
                // Calendar counts Sunday as 1, Monday as 2: Monday is 0 days back, Sunday 6
                return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
            case TAB_TYPE_OTHER:
                return -1;
            default:
                return 0;
        }
    }

    @Override
    public void updateData(@TabType int tabType) {
        if (mRange == null) {
            return;
        }
        mRange.setVisible(tabType == TAB_TYPE_OTHER);
        if (tabType == TAB_TYPE_OTHER) {
            // Returning here keeps the date arithmetic below from running with -1, which would
            // move the start a day forward.
            mRange.query();
            return;
        }
        // Month and day are not zero-padded, e.g. the 5th of March is written as year-3-5.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
        Calendar day = Calendar.getInstance();
        String today = format.format(day.getTime());
        // Steps back the tab's number of days, e.g. on Wednesday 本周 starts two days earlier.
        day.add(Calendar.DATE, -rebindTabType(tabType));
        String first = format.format(day.getTime());
        // 昨日 is yesterday alone
        load(first, tabType == TAB_TYPE_YESTERDAY ? first : today);
    }

    private void load(String startDay, String endDay) {
        // A new PaymentManageImp per load, with the request held in the fragment's composite
        // subscription.
        getCompositeSubscription().add(new PaymentManageImp().getPaymentInfos(startDay, endDay, 0, 0)
                .subscribe(new Subscriber<List<PaymentInfos>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the notice is shown; the earlier total, pie and list
                        // remain.
                        mNoData.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(List<PaymentInfos> list) {
                        show(list);
                    }
                }));
    }

    /** Sums the expenditures per category and shows the categories, largest first. */
    private void show(List<PaymentInfos> list) {
        // LinkedHashMap keeps categories in first-seen order, and Collections.sort is stable, so
        // categories with equal sums keep that order.
        Map<String, PaymentInfos> byCategory = new LinkedHashMap<>();
        float total = 0;
        for (PaymentInfos info : list) {
            // One accumulator per parentname; every item of the same category adds into it, e.g.
            // 20 and 30 under one name give 50.
            PaymentInfos sum = byCategory.get(info.parentname);
            if (sum == null) {
                sum = new PaymentInfos();
                sum.parentname = info.parentname;
                byCategory.put(info.parentname, sum);
            }
            sum.e_expenditure_money += info.e_expenditure_money;
            // The grand total is summed from the same items, so the category sums add up to it.
            total += info.e_expenditure_money;
        }
        List<PaymentInfos> sums = new ArrayList<>(byCategory.values());
        // PaymentInfos serves as its own Comparator; the list's order is whatever its compare
        // defines.
        Collections.sort(sums, new PaymentInfos());
        mTotal.setText(String.format(Locale.CHINA, "%.2f", total));

        List<String> names = new ArrayList<>();
        List<Float> amounts = new ArrayList<>();
        List<Map<String, String>> rows = new ArrayList<>();
        for (PaymentInfos sum : sums) {
            names.add(sum.parentname);
            amounts.add(sum.e_expenditure_money);
            Map<String, String> row = new HashMap<>();
            row.put("rank", String.valueOf(rows.size() + 1));
            row.put("name", sum.parentname);
            // Share of the grand total, e.g. 30 out of 120 gives "25.00%".
            row.put("share", String.format(Locale.CHINA, "%.2f%%", sum.e_expenditure_money / total * 100));
            row.put("money", String.format(Locale.CHINA, "%.2f", sum.e_expenditure_money));
            rows.add(row);
        }
        PieChartView pie = new PieChartView(getActivity());
        pie.setChartDataSet(PieChartView.sharesOf(names, amounts, "无支出"));
        mFlPie.removeAllViews();
        mFlPie.addView(pie);
        // An empty answer gives no rows, so the notice is shown and the pie gets empty lists with
        // the 无支出 label.
        mNoData.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        // The share goes into tv_row_count, because this screen uses the same row layout as the
        // product list.
        mCategories.setAdapter(new SimpleAdapter(getContext(), rows, R.layout.item_report_row,
                new String[]{"rank", "name", "share", "money"},
                new int[]{R.id.tv_row_rank, R.id.tv_row_name, R.id.tv_row_count, R.id.tv_row_money}));
    }
}
