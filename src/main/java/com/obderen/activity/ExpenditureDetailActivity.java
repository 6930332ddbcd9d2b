/*
 * Shows one month of expense records, and the header text is where the chosen month is kept. Every
 * fetch reads the year and month back from that text. onCreate writes the current month into the
 * header before the first fetch, so initView must run first. onRestart and a new pick in the date
 * dialog both fetch again for whatever month the header shows. Results are passed to the adapter's
 * byDayGrouping, and the toolbar, the report icon and the write-a-note row each lead to another
 * screen.
 */
package com.obderen.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.obderen.App;
import com.obderen.BaseActivity;
import com.obderen.R;
import com.obderen.adapter.LvExpenditureDetailAdapter;
import com.obderen.bean.payment.PaymentInfos;
import com.obderen.mvp.Impl.PaymentManageImp;
import com.obderen.utils.DateUtil;
import com.obderen.view.CustomDatePickerDialog;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

import rx.Subscriber;

public class ExpenditureDetailActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tb_title)
    Toolbar mToolbar;//toolbar
    @BindView(R.id.iv_report)
    ImageView mReport;//查看报表
    @BindView(R.id.tv_sum_expenditure_money)
    TextView mSumMoney;//总支出
    @BindView(R.id.tv_select_date)
    TextView mSelectDate;//选择月份
    @BindView(R.id.tv_no_data)
    TextView mNoData;//没有数据提示
    @BindView(R.id.lv_expenditure_detail)
    ListView mPaymentList;//消费记录detail
    @BindView(R.id.ll_write_a_note)
    LinearLayout mWriteANote;//写一笔


    private LvExpenditureDetailAdapter adapter;
    private Calendar calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expenditure_detail);
        initView();
        getPaymentInfos();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Fetches again when the user comes back, for example after adding a record. The month is
        // the one still in the header, because initView does not run again and so the chosen month
        // is kept.
        getPaymentInfos();
    }

    /**
     * 初始化控件
     */
    private void initView(){
        mReport.setOnClickListener(this);
        mSelectDate.setOnClickListener(this);
        mWriteANote.setOnClickListener(this);

        //设置toolbar
        mToolbar.setNavigationIcon(R.mipmap.ic_fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (adapter == null){
            adapter = new LvExpenditureDetailAdapter(this, mSumMoney);
            mPaymentList.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }

        if (calendar == null){
            calendar = Calendar.getInstance();
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so January reads 0 and shows as 1月. getPaymentInfos parses
        // this same text back, so the format here and the parsing there must match.
        int month = calendar.get(Calendar.MONTH)+1;
        mSelectDate.setText(year+"年"+month+"月");
    }


    /**
     * 获取支出数据
     */
    private void getPaymentInfos(){
        PaymentManageImp imp = new PaymentManageImp();
        String dateText = mSelectDate.getText().toString();
        // Parses the header text back into numbers. With a four-digit year and 3月, index is 4,
        // year is the first four characters, and month is the text from index 5 up to but not
        // including the last character, which is 3. The text must keep the 年…月 shape or substring
        // fails.
        int index = dateText.indexOf("年");
        String year = dateText.substring(0,index);
        String month = dateText.substring(index+1,dateText.length()-1);

        // Month and day are not zero-padded, so the start date reads like year-3-1. endDate is
        // whatever DateUtil.getMaxDayOfMonth returns for this string.
        String startDate = year+"-"+month+"-1";
        String endDate = null;
        try {
            endDate = DateUtil.getMaxDayOfMonth(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // If parsing fails, no request is sent and the list keeps what it showed before. A failed
        // request empties the list.
        if (endDate != null){
            // The request is tracked in the composite subscription that comes from BaseActivity.
            getCompositeSubscription().add(
                    imp.getPaymentInfos(startDate, endDate, 0, 0).subscribe(new Subscriber<List<PaymentInfos>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.i("test","onError........."+e);
                            // The header already names the month asked for: none of the month
                            // shown before stays under it.
                            adapter.byDayGrouping(null);
                            App.showShortToast(e.getMessage());
                        }

                        @Override
                        public void onNext(List<PaymentInfos> paymentInfoses) {
                            // A null or empty result shows the no-data hint. The adapter still
                            // receives the value, null included, before the list is notified.
                            if (paymentInfoses == null || paymentInfoses.size() == 0){
                                mNoData.setVisibility(View.VISIBLE);
                            }else {
                                mNoData.setVisibility(View.GONE);
                            }
                            adapter.byDayGrouping(paymentInfoses);
                            adapter.notifyDataSetChanged();
                        }
                    })
            );
        }

    }

    /**
     * 创建日期选择对话框
     */
    private void creatDatePickerDialog(){
        // This local calendar shadows the field, so the dialog always opens on today's date, not
        // on the month shown in the header.
        Calendar calendar = Calendar.getInstance();
        CustomDatePickerDialog datePickerDialog = new CustomDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are 0-based too, hence month+1. The header is rewritten before
                // getPaymentInfos because that method reads the month from it.
                mSelectDate.setText(year+"年"+(month+1)+"月");
                getPaymentInfos();
            }
        }, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));


        DatePicker mDatePicker = datePickerDialog.getDatePicker();
        // Hides the day column by walking down the picker's child views. If the view tree has
        // another shape, the exception is swallowed and the day column stays visible. The chosen
        // day is not used either way.
        try {
            //隐藏日选择列
            ((ViewGroup) ((ViewGroup) mDatePicker.getChildAt(0))
                    .getChildAt(0)).getChildAt(2).setVisibility(
                    View.GONE);
        } catch (Exception e) {
        }

        datePickerDialog.show();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_report://报表
                startActivity(new Intent(this,ExpenditureReportActivity.class));
                break;
            case R.id.tv_select_date://选择日期
                creatDatePickerDialog();
                break;
            case R.id.ll_write_a_note://写一笔
                Intent intent = new Intent(this,ModifyExpenditureActivity.class);
                // Opens the edit screen with activityFlag 1 and no paymentInfos extra. The modify
                // path in ExpenditureItemDetailActivity differs: it passes the record.
                intent.putExtra("activityFlag",1);
                startActivity(intent);
                break;
        }
    }
}
