/*
 * Shows a list of sales records and their totals for one of four tabs: today, yesterday, this
 * week, or a start and end day chosen in date pickers. getSalesListCount is the entry point for
 * each tab. The three fixed periods go through getDataFromServer, which caches each period's list
 * and totals in two maps keyed by the period's label. The custom range is checked in
 * queryPeriodTimeData and then fetched by queryOtherRecord. Tapping a row opens
 * SalesDetailsActivity for a result; if that result reports a change, both caches are emptied and
 * the current tab is loaded again.
 */
package com.obderen.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.obderen.BaseFragment;
import com.obderen.R;
import com.obderen.activity.SalesDetailsActivity;
import com.obderen.adapter.LvSalesListAdapter;
import com.obderen.bean.recharge.SaleRecord;
import com.obderen.mvp.Impl.ChargeModelImp;
import com.obderen.view.CustomDatePickerDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * Also serves as the click listener for the two date fields and the query button, which onClick
 * tells apart by view id.
 */
public class SalesListPagerFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.ll_date_picker)
    LinearLayout mDatePicker;   //日历
    @BindView(R.id.tv_from)
    TextView mStartDate;        //开始时间
    @BindView(R.id.tv_to)
    TextView mEndDate;          //结束时间
    @BindView(R.id.bt_query)
    Button mQuery;              //查询按钮
    @BindView(R.id.tv_sales_amount)
    TextView mSalesAmount;      //总金额
    @BindView(R.id.tv_sales_counts)
    TextView mSalesCounts;      //笔数
    @BindView(R.id.tv_sales_sum_counts)
    TextView mSalesSumCounts;   //总笔数
    @BindView(R.id.lv_sale_list)
    ListView mSalesList;        //销售单列表

    private LvSalesListAdapter adapter;         //  销售单列表的适配器
    private ChargeModelImp model;               //  请求的model

    /**
     * Set once in initView, so the default dates and the future-date check both use the moment the
     * view was built.
     */
    Calendar calendar;                          //  更新日历使用和比较
    /**
     * Holds 0 to 3, the last tab passed to getSalesListCount, so that onStart and onActivityResult
     * can reload the same tab.
     */
    private int tabPosition;                    //  选择的时间下标
    /**
     * Keys are the tab labels "今日", "昨日", "本周", and "其他" for a custom range; each value holds
     * three floats in the order setTotalAmountAndCounts reads them.
     */
    private Map<String, List<Float>> totalCountsMap = new ArrayMap<>(); //  存放各时间段的笔数、总笔数、总金额
    /**
     * While a fixed period's key holds a list, getDataFromServer serves that list and skips the
     * request; a null reply is stored too, but it reads as missing, so the next visit requests
     * again.
     */
    private Map<String, List<SaleRecord>> lvItemMap = new ArrayMap<>(); //  存放每个时间段的销售单list
    /**
     * Item taps index into this list, so it is updated wherever the adapter's list is replaced.
     */
    private List<SaleRecord> saleRecordList;    //  每次查询的结果
    /**
     * Not reset after a reload, so once a result sets it, every later onStart reloads again until
     * a result sets it false.
     */
    private boolean isChanged = false;          //  销售单信息是否发生变化
    private Activity activity = getActivity();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = setContentView(R.layout.fragment_sales_list_pager, container, inflater);
        initView();
        // Tab 0, today's records, at first; a view made again shows the tab that was chosen.
        getSalesListCount(tabPosition);   //默认显示今日
        return view;
    }

    //在 fragment 的 Start 方法中判断是否修改来刷新页面
    @Override
    public void onStart() {
        super.onStart();
        if (isChanged) {
            getSalesListCount(tabPosition);
        }
    }

    /**
     * 初始化：model、adapter、点击事件、日历
     */
    private void initView() {
        // The model and adapter outlive the view, so a view that is built again reuses them rather
        // than making new ones.
        if (model == null) {
            model = new ChargeModelImp();
        }
        if (adapter == null) {
            adapter = new LvSalesListAdapter(getContext());
        } else {
            adapter.notifyDataSetChanged();
        }
        // A view made again gets the adapter that the fragment kept.
        mSalesList.setAdapter(adapter);
        mSalesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Guards against a tap arriving while the list is null or shorter than the
                // adapter's rows, for example after a failed request.
                if (saleRecordList != null && position < saleRecordList.size() && saleRecordList.get(position) != null) {
                    Intent intent = new Intent(getContext(), SalesDetailsActivity.class);
                    SaleRecord saleRecord = saleRecordList.get(position);
                    intent.putExtra("saleRecord", saleRecord);
                    // Request code 1 is the only code onActivityResult acts on.
                    startActivityForResult(intent, 1);

                }

            }
        });
        mStartDate.setOnClickListener(this);
        mEndDate.setOnClickListener(this);
        mQuery.setOnClickListener(this);

        calendar = Calendar.getInstance();
        //设置查询时间
        mStartDate.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
        mEndDate.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 设置总金额和总笔数
     *
     * @param floatList 0，1，2分别为笔数、总笔数、总金额
     */
    private void setTotalAmountAndCounts(List<Float> floatList) {
        if (floatList != null) {
            mSalesCounts.setText("" + (int) (floatList.get(0).floatValue()));
            mSalesSumCounts.setText("" + (int) (floatList.get(1).floatValue()));
            mSalesAmount.setText("" + String.valueOf(floatList.get(2)));
        } else {
            mSalesCounts.setText("0.0");
            mSalesSumCounts.setText("0.0");
            mSalesAmount.setText("0.0");
        }
    }

    /**
     * Shows sales found elsewhere (the sales filter) instead of the period's, with their totals:
     * sales not wholly returned, all sales, amount.
     */
    public void showSaleRecords(List<SaleRecord> saleRecords) {
        saleRecordList = saleRecords;
        adapter.setList(saleRecords);
        adapter.notifyDataSetChanged();
        float counts = 0;
        float amount = 0;
        // saleRecords must be non-null. A record adds 1 to the first count only if its numcount is
        // above zero.
        for (SaleRecord saleRecord : saleRecords) {
            counts += saleRecord.numcount > 0 ? 1 : 0;
            amount += saleRecord.order_receivable;
        }
        // The amount is rounded to two places: 10.456 times 100 is 1045.6, which rounds to 1046,
        // and dividing by 100 gives 10.46.
        setTotalAmountAndCounts(Arrays.asList(counts, (float) saleRecords.size(), Math.round(amount * 100) / 100f));
    }

    /**
     * 根据不同的情况显示不同的视图
     */
    public void getSalesListCount(int position) {
        tabPosition = position;
        // Requests still running for the tab left are dropped, so their replies cannot replace
        // this tab's list and totals.
        getCompositeSubscription().clear();
        // Positions outside 0 to 3 fall to default, which only records the tab and drops any
        // running requests.
        switch (position + 1) {
            case 1:
                mDatePicker.setVisibility(View.GONE);
                String todayMark = "今日";
                int todayDay = 1;
                getDataFromServer(todayDay, todayMark);
                break;
            case 2:
                mDatePicker.setVisibility(View.GONE);
                String yesterdayMark = "昨日";
                int yesterdayDay = -1;
                getDataFromServer(yesterdayDay, yesterdayMark);
                break;
            case 3:
                mDatePicker.setVisibility(View.GONE);
                String weekMark = "本周";
                // The literal 02 is octal, with value 2, the day code getDataFromServer documents
                // for this week.
                int weekDay = 02;
                getDataFromServer(weekDay, weekMark);
                break;
            case 4:
                mDatePicker.setVisibility(View.VISIBLE);
                // The custom tab queries right away with whatever dates the two fields hold, which
                // are both today's until the user picks others.
                queryPeriodTimeData();
                break;
            default:
                break;
        }
    }

    /**
     * @param day 1表示今日 -1表示昨日 2表示本周
     * @param key 记录当前条件销售单的key，用来存入map中
     */
    private void getDataFromServer(int day, String key) {

        if (lvItemMap.get(key) == null) {
            getCompositeSubscription().add(model.listSaleRecords(day, null).subscribe(new Subscriber<List<SaleRecord>>() {

                String finalKey = key;

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Log.i("test", ".............error......" + e);
                    // A request is only made when this key had no entry, so this passes the
                    // adapter null unless a reply stored a list in the meantime. saleRecordList is
                    // left as it was.
                    adapter.setList(lvItemMap.get(finalKey));
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onNext(List<SaleRecord> saleRecords) {

                    saleRecordList = saleRecords;
                    //存入saleRecords
                    lvItemMap.put(finalKey, saleRecords);
                    adapter.setList(lvItemMap.get(finalKey));
                    adapter.notifyDataSetChanged();

                }

            }));
        } else {
            saleRecordList = lvItemMap.get(key);
            adapter.setList(lvItemMap.get(key));
            adapter.notifyDataSetChanged();
        }

        // If the totals request fails, nothing is updated, so the figures already shown stay until
        // another call sets them.
        if (totalCountsMap.get(key) == null) {
            getCompositeSubscription().add(model.getSaleTotals(day).subscribe(new Subscriber<List<Float>>() {

                String finalKey = key;

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(List<Float> floats) {
                    // A null reply is neither stored nor shown, so the next visit to this tab
                    // requests the totals again.
                    if (floats != null) {
                        totalCountsMap.put(finalKey, floats);
                        setTotalAmountAndCounts(totalCountsMap.get(finalKey));
                    }

                }

            }));
        } else {
            setTotalAmountAndCounts(totalCountsMap.get(key));
        }
    }

    @Override
    public void onClick(View view) {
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
            default:
                break;
        }
    }

    /**
     * 根据用户选择的时段进行查询
     */
    private void queryPeriodTimeData() {
        setTotalAmountAndCounts(null);
        adapter.setList(null);
        adapter.notifyDataSetChanged();
        // The start bound is midnight of the start day.
        String startDateValue = mStartDate.getText().toString() + " " + "00:00:00";
        // The end bound is the last second of the end day, so that whole day is included.
        String endDateValue = mEndDate.getText().toString() + " " + "23:59:59";
        String[] startDate = startDateValue.split("-");
        // Splitting on "-" leaves the day joined to its time, so a second split on the space pulls
        // it out.
        String[] startDateDay = startDate[2].split(" ");
        String[] endDate = endDateValue.split("-");
        String[] endDateDay = endDate[2].split(" ");
        //日期比较
        if (Integer.parseInt(endDate[0]) < Integer.parseInt(startDate[0])) {
            Toast.makeText(getContext(), "不能小于开始时间", Toast.LENGTH_SHORT).show();
        } else if (Integer.parseInt(endDate[0]) == Integer.parseInt(startDate[0])) {
            if (Integer.parseInt(endDate[1]) < Integer.parseInt(startDate[1])) {
                Toast.makeText(getContext(), "不能小于开始时间", Toast.LENGTH_SHORT).show();
            } else if (Integer.parseInt(endDate[1]) == Integer.parseInt(startDate[1])) {
                if (Integer.parseInt(endDateDay[0]) < Integer.parseInt(startDateDay[0])) {
                    Toast.makeText(getContext(), "不能小于开始时间", Toast.LENGTH_SHORT).show();
                } else {
                    queryOtherRecord(startDateValue, endDateValue);
                }
            } else {
                queryOtherRecord(startDateValue, endDateValue);
            }
        } else {
            queryOtherRecord(startDateValue, endDateValue);
        }
    }

    /**
     * 查询其他时间段的销售单
     *
     * @param startDateValue
     * @param endDateValue
     */
    private void queryOtherRecord(String startDateValue, String endDateValue) {
        ChargeModelImp model = new ChargeModelImp();
        // The totals are those of the same range as the records.
        getCompositeSubscription().add(model.getSaleTotals(startDateValue, endDateValue).subscribe(new Subscriber<List<Float>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<Float> floats) {
                if (floats != null) {
                    totalCountsMap.put("其他", floats);
                    setTotalAmountAndCounts(totalCountsMap.get("其他"));
                }

            }
        }));
        getCompositeSubscription().add(model.listSaleRecords(startDateValue, endDateValue).subscribe(new Subscriber<List<SaleRecord>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the list falls back to the last custom-range result, if there is one,
                // and taps map to it.
                saleRecordList = lvItemMap.get("其他");
                adapter.setList(lvItemMap.get("其他"));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNext(List<SaleRecord> saleRecords) {
                saleRecordList = saleRecords;
                // Only a null reply shows the no-data toast; an empty list just shows no rows.
                if (saleRecords == null) Toast.makeText(getContext(), "没有数据！", Toast.LENGTH_SHORT).show();
                lvItemMap.put("其他", saleRecords);
                adapter.setList(lvItemMap.get("其他"));
                adapter.notifyDataSetChanged();
            }
        }));
    }

    /**
     * 显示日期选择对话框
     *
     * @param flag:0表示点击开始时间，1表示点击结束时间
     */
    private void showDatePickerDialog(int flag) {

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        CustomDatePickerDialog pickerDialog = new CustomDatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // The picker's monthOfYear counts from zero, like Calendar.MONTH, so the two are
                // compared directly. Only when the years and then the months are equal does the
                // day decide.
                if (year > calendar.get(Calendar.YEAR)) {
                    Toast.makeText(getContext(), "不能选择将来的时间", Toast.LENGTH_SHORT).show();
                    return;
                } else if (year == calendar.get(Calendar.YEAR)) {
                    if (monthOfYear > calendar.get(Calendar.MONTH)) {
                        Toast.makeText(getContext(), "不能选择将来的时间", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (monthOfYear == calendar.get(Calendar.MONTH)) {
                        if (dayOfMonth > calendar.get(Calendar.DAY_OF_MONTH)) {
                            Toast.makeText(getContext(), "不能选择将来的时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                if (flag == 0) {
                    mStartDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                } else if (flag == 1) {
                    mEndDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        pickerDialog.show();
        // Keeps the picker's inner views from taking focus, so its fields are not edited as text.
        pickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // With RESULT_OK, the details screen must return an Intent, or this line
                    // throws.
                    isChanged = data.getBooleanExtra("isChanged", false);
                    if (isChanged) {
                        // Both caches are emptied in full, so every period, not just the one
                        // shown, is requested again when next viewed.
                        lvItemMap.clear();
                        totalCountsMap.clear();
                        // onStart has already run by the time a result arrives, so the shown
                        // period is fetched again here.
                        getSalesListCount(tabPosition);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
