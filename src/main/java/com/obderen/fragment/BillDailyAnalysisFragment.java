/*
 * Shows a daily billing summary. It requests a BillDailyAnalysis from IntelligentAnalysisImp for
 * either a preset period or a chosen date range, writes four totals into text views, and rebuilds
 * two charts: a pie of non-member versus member consumption and a bar chart of amounts per payment
 * method. setTabType picks the period, and for the range tab the two date fields are filled
 * through a date picker dialog and checked for order before querying. The Calendar taken at
 * construction supplies both the default date text and the upper bound for picked dates.
 */
package com.obderen.fragment;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.obderen.BaseFragment;
import com.obderen.R;
import com.obderen.bean.mobileinterface.BillDailyAnalysis;
import com.obderen.mvp.Impl.IntelligentAnalysisImp;
import com.obderen.view.BarChart03View;
import com.obderen.view.CustomDatePickerDialog;
import com.obderen.view.PieChartView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.PieData;
import org.xclcharts.renderer.XEnum;

import rx.Subscriber;

public class BillDailyAnalysisFragment extends BaseFragment
        implements View.OnClickListener {

    @BindView(R.id.ll_date_picker)
    LinearLayout mDatePicker;
    @BindView(R.id.tv_from)
    TextView mStartDate;
    @BindView(R.id.tv_to)
    TextView mEndDate;
    @BindView(R.id.bt_query)
    Button mQuery;

    @BindView(R.id.tv__sanke_consumption)
    TextView mSankeConsumption;
    @BindView(R.id.tv_member_consumption)
    TextView mMemberConsumption;
    @BindView(R.id.tv_member_saves)
    TextView mMemberSaves;
    @BindView(R.id.tv_total_income)
    TextView mTotalIncome;
    @BindView(R.id.fl_pieChart)
    FrameLayout mFlPieReplace;
    @BindView(R.id.fl_barChart)
    FrameLayout mFlBarReplace;
    @BindView(R.id.rl_pie_chart)
    RelativeLayout mRlPieChart;
    @BindView(R.id.rl_bar_chart)
    RelativeLayout mRlBarChart;

    /**
     * Captured once when the fragment is built, so the future-date check compares against that
     * moment, not the time when the picker is used.
     */
    private Calendar calendar = null;
    private int year;
    private int month;
    private int day;
    private String today;
    private IntelligentAnalysisImp mApi = null;

    public BillDailyAnalysisFragment() {
        if (mApi == null)
            mApi = new IntelligentAnalysisImp();
        if (calendar == null) {
            calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            // Calendar months are zero-based, so adding one gives the 1 to 12 month shown in the
            // text; neither month nor day is zero-padded.
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DATE);
            today = year + "-" + month + "-" + day;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(R.layout.fragment_bill_daily_analysis, container, inflater);
        // Registers the click listeners and sets both date fields to today's date; it reads bound
        // view fields, so it must run after setContentView.
        initView();
        // The first load uses tab 1, which queries with a day value of 0 and hides the date range
        // row.
        setTabType(1);
        return view;
    }

    private void initView() {
        mStartDate.setOnClickListener(this);
        mEndDate.setOnClickListener(this);
        mQuery.setOnClickListener(this);
        mStartDate.setText(today);
        mEndDate.setText(today);
    }

    /**
     * Values 1, 2 and 3 query with day 0, -1 and 7 and hide the range row; 4 shows the row and
     * queries with the current text of the date fields; any other value does nothing.
     */
    public void setTabType(int tab) {
        switch (tab) {
            case 1:
                getDataFromServer(0, null, null);
                mDatePicker.setVisibility(View.GONE);
                break;
            case 2:
                getDataFromServer(-1, null, null);
                mDatePicker.setVisibility(View.GONE);
                break;
            case 3:
                getDataFromServer(7, null, null);
                mDatePicker.setVisibility(View.GONE);
                break;
            case 4:
                mDatePicker.setVisibility(View.VISIBLE);
                queryPeriodTimeData();
                break;
        }
    }

    //day为-2时按startDate与endDate查询
    private void getDataFromServer(int day, String startDate, String endDate) {
        // The subscription is added to the fragment's composite subscription; only onNext and
        // onError change the views.
        getCompositeSubscription().add(mApi.getBillDailyStatistic(day, startDate, endDate)
                .subscribe(new Subscriber<BillDailyAnalysis>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request hides both chart containers but leaves the four totals
                        // showing whatever text they had before.
                        mRlPieChart.setVisibility(View.GONE);
                        mRlBarChart.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(BillDailyAnalysis billDailyAnalysis) {
                        if (billDailyAnalysis != null) {
                            mRlPieChart.setVisibility(View.VISIBLE);
                            mRlBarChart.setVisibility(View.VISIBLE);
                            // Appending an empty string turns each numeric field into its decimal
                            // text.
                            mSankeConsumption.setText(billDailyAnalysis.xk_receivable + "");
                            mMemberConsumption.setText(billDailyAnalysis.hy_receivable + "");
                            mMemberSaves.setText(billDailyAnalysis.viptotal + "");
                            mTotalIncome.setText(billDailyAnalysis.generalIncome + "");
                            setSaleRatePieChart(billDailyAnalysis);
                            setPaymentAmountBarChart(billDailyAnalysis);
                        } else {
                            mRlPieChart.setVisibility(View.GONE);
                            mRlBarChart.setVisibility(View.GONE);
                        }
                    }
                }));
    }

    //会员消费与非会员消费比例饼图
    private void setSaleRatePieChart(BillDailyAnalysis bill) {
        PieChartView pieChart = new PieChartView(getActivity());
        ArrayList<PieData> dataSet = new ArrayList<>(2);//饼区块数据
        // The non-member (xk) and member (hy) receivable amounts make up the whole pie; for
        // example, 30 and 70 give slices of 30.00% and 70.00%.
        double total = bill.xk_receivable + bill.hy_receivable;
        if (total > 0) {
            double sankeRate = (bill.xk_receivable / total) * 100;
            // When the member amount is zero the rate would be exactly 100; capping it at 99.999
            // keeps a member slice of 0.001 so that both slices are still built.
            if (sankeRate >= 100)
                sankeRate = 99.999;
            double memberRate = 100 - sankeRate;
            PieData pd = new PieData("", String.format("非会员消费:(%1$.2f%%)", sankeRate), sankeRate, Color.rgb(168, 233, 220));
            pd.setCustLabelStyle(XEnum.SliceLabelStyle.BROKENLINE, Color.rgb(0, 0, 0));
            PieData pdMember = new PieData("", String.format("会员消费:(%1$.2f%%)", memberRate), memberRate, Color.rgb(240, 155, 34), true);
            pdMember.setCustLabelStyle(XEnum.SliceLabelStyle.BROKENLINE, Color.rgb(0, 0, 0));
            dataSet.add(pd);
            dataSet.add(pdMember);
            pieChart.setChartDataSet(dataSet);
            // A fresh chart view replaces the previous one, so repeated queries do not stack
            // charts in the frame.
            mFlPieReplace.removeAllViews();
            mFlPieReplace.addView(pieChart);
        } else {
            // With no consumption, a single full slice of 100 is shown as a placeholder.
            dataSet.add(new PieData("", "无消费", 100d, Color.rgb(240, 181, 241)));
            pieChart.setChartDataSet(dataSet);
            mFlPieReplace.removeAllViews();
            mFlPieReplace.addView(pieChart);
        }
    }

    //付款金额柱状图
    private void setPaymentAmountBarChart(BillDailyAnalysis bill) {
        // Values and labels are paired by position, so the four amounts must stay in the same
        // order as the four labels added below.
        List<Double> dataSeries = new LinkedList<>();
        dataSeries.add((double) bill.xmoney);
        dataSeries.add((double) bill.wmoney);
        dataSeries.add((double) bill.ymoney);
        dataSeries.add((double) bill.zmoney);
        List<String> chartLabels = new ArrayList<>();
        chartLabels.add("现金");
        chartLabels.add("微信");
        chartLabels.add("银联");
        chartLabels.add("支付宝");
        BarChart03View barChart = new BarChart03View(getContext(), chartLabels, dataSeries);
        mFlBarReplace.removeAllViews();
        mFlBarReplace.addView(barChart);
    }

    /**
     * A flag of 0 writes the picked date to the start field and 1 writes it to the end field; any
     * other flag changes neither.
     */
    private void showDatePickerDialog(final int flag) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        CustomDatePickerDialog pickerDialog = new CustomDatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // The listener's month is zero-based like Calendar.MONTH, so the two compare
                // directly. Year, then month, then day are checked, and any date after the
                // captured day shows a toast and leaves the field unchanged.
                if (year > calendar.get(Calendar.YEAR)) {//判断选择的日期是否超过当前日期
                    Toast.makeText(getContext(), "不能选择将来的时间", Toast.LENGTH_SHORT).show();
                    return;
                } else if (year == calendar.get(Calendar.YEAR)) {
                    if (month > calendar.get(Calendar.MONTH)) {
                        Toast.makeText(getContext(), "不能选择将来的时间", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (month == calendar.get(Calendar.MONTH) && dayOfMonth > calendar.get(Calendar.DATE)) {
                        Toast.makeText(getContext(), "不能选择将来的时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (flag == 0) {
                    // One is added back to the month so the text matches the year-month-day form
                    // set in the constructor.
                    mStartDate.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                } else if (flag == 1) {
                    mEndDate.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));
        pickerDialog.show();
    }

    /**
     * Both fields must hold year-month-day text as written by the constructor or the picker.
     * Splitting on "-" yields the year, the month, and the day followed by " 00:00:00", which the
     * second split on a space strips off. For example, a start of "…-3-15 00:00:00" gives "3" and
     * "15 00:00:00", and then the day "15".
     */
    private void queryPeriodTimeData() {
        String startDate = mStartDate.getText().toString() + " 00:00:00";
        String endDate = mEndDate.getText().toString() + " 00:00:00";
        String startDateSplit[] = startDate.split("-");
        String startDay[] = startDateSplit[2].split(" ");
        String endDateSplit[] = endDate.split("-");
        String endDay[] = endDateSplit[2].split(" ");
        // Year, then month, then day are compared as numbers, and an end before the start shows a
        // toast and sends no request; for example, start day 15 and end day 9 in the same month is
        // refused, while equal dates are accepted.
        if (Integer.parseInt(endDateSplit[0]) < Integer.parseInt(startDateSplit[0])) {
            Toast.makeText(getContext(), "不能小于开始时间", Toast.LENGTH_SHORT).show();
        } else if (Integer.parseInt(endDateSplit[0]) == Integer.parseInt(startDateSplit[0])) {
            if (Integer.parseInt(endDateSplit[1]) < Integer.parseInt(startDateSplit[1]))
                Toast.makeText(getContext(), "不能小于开始时间", Toast.LENGTH_SHORT).show();
            else if (Integer.parseInt(endDateSplit[1]) == Integer.parseInt(startDateSplit[1])) {
                if (Integer.parseInt(endDay[0]) < Integer.parseInt(startDay[0])) {
                    Toast.makeText(getContext(), "不能小于开始时间", Toast.LENGTH_SHORT).show();
                } else {
                    // Both strings keep the appended midnight time, so a day value of -2 sends the
                    // range as two timestamps.
                    getDataFromServer(-2, startDate, endDate);
                }
            } else {
                getDataFromServer(-2, startDate, endDate);
            }
        } else {
            getDataFromServer(-2, startDate, endDate);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks on the start and end fields open the picker for that field, and the query button
        // checks the range again and requests it.
        switch (view.getId()) {
            case R.id.tv_from:
                showDatePickerDialog(0);
                break;
            case R.id.tv_to:
                showDatePickerDialog(1);
                break;
            case R.id.bt_query:
                queryPeriodTimeData();
                break;
        }
    }
}
