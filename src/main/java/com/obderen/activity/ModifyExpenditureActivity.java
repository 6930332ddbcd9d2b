/*
 * Edits one PaymentInfos record, paymentInfos, from the moment the screen opens until it is saved.
 * onCreate takes the record from the intent, or builds a blank one. The category picker and the
 * date dialog write into it, and save copies the amount and remark in before sending it to
 * PaymentManageImp, as an add or a modify depending on isNew. Categories load once in the
 * background into categoryList, and they must arrive before the picker can open. The record the
 * server returns goes back to the caller, and the screen closes.
 */
package com.obderen.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obderen.BaseToolbarActivity;
import com.obderen.R;
import com.obderen.bean.payment.PaymentCategories;
import com.obderen.bean.payment.PaymentInfos;
import com.obderen.mvp.Impl.PaymentManageImp;
import com.obderen.view.CustomDatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Subscriber;

/**
 * Writes a new expenditure (写一笔, extra "activityFlag" 1) or modifies the one passed as
 * "paymentInfos" (started for a result: RESULT_OK with the modified "paymentInfos"). The category
 * is picked with SelectCategoryActivity; the amount must be above 0.
 */
public class ModifyExpenditureActivity extends BaseToolbarActivity implements View.OnClickListener {

    /**
     * Matched in onActivityResult to pick out the category picker's answer.
     */
    private static final int REQUEST_CATEGORY = 1;

    private TextView mCategory;
    private EditText mMoney;
    private TextView mDate;
    private EditText mRemark;

    /**
     * The record being edited: every field that save sends is held here, and the views only mirror
     * it.
     */
    private PaymentInfos paymentInfos;
    /**
     * Set once in onCreate from whether the intent carried a record; it picks the title, and in
     * save it picks add or modify.
     */
    private boolean isNew;
    /**
     * Null until loadCategories delivers; selectCategory refuses to open the picker while it is
     * null.
     */
    private ArrayList<PaymentCategories> categoryList;
    private final PaymentManageImp imp = new PaymentManageImp();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_expenditure);
        mCategory = (TextView) findViewById(R.id.tv_category);
        mMoney = (EditText) findViewById(R.id.et_money);
        mDate = (TextView) findViewById(R.id.tv_expenditure_date);
        mRemark = (EditText) findViewById(R.id.et_remark);
        mCategory.setOnClickListener(this);
        mDate.setOnClickListener(this);
        findViewById(R.id.bt_save).setOnClickListener(this);

        // A missing extra means a new entry.
        paymentInfos = (PaymentInfos) getIntent().getSerializableExtra("paymentInfos");
        isNew = paymentInfos == null;
        if (isNew) {
            setTitle("写一笔");
            paymentInfos = new PaymentInfos();
            // -1 marks that no category is chosen yet; save rejects any parentid at or below 0
            // until the picker sets one.
            paymentInfos.parentid = -1;
            // Kept in the yyyy-MM-dd'T'HH:mm:ss form that the edit path also expects; the display
            // and selectDate both split it on "T".
            paymentInfos.e_expendituredate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA).format(new Date());
        } else {
            setTitle("修改支出");
            mCategory.setText(paymentInfos.parentname);
            mMoney.setText(String.valueOf(paymentInfos.e_expenditure_money));
            mRemark.setText(paymentInfos.e_expenditure_node);
        }
        // Only the part before "T" is shown; the time of day is kept in the record.
        mDate.setText(paymentInfos.e_expendituredate.split("T")[0]);
        loadCategories();
    }

    private void loadCategories() {
        // Only the list from onNext is kept, as an ArrayList so it can go into the picker's
        // intent; an error is only shown as a toast, so categoryList stays null and the picker
        // keeps refusing to open.
        getCompositeSubscription().add(imp.getPaymentCategories().subscribe(new Subscriber<List<PaymentCategories>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(ModifyExpenditureActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(List<PaymentCategories> categories) {
                categoryList = new ArrayList<>(categories);
            }
        }));
    }

    private void selectCategory() {
        if (categoryList == null) {
            Toast.makeText(this, "正在加载类别，请稍候", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, SelectCategoryActivity.class);
        intent.putExtra("categoryList", categoryList);
        // Passes the current choice to the picker, -1 when none has been made.
        intent.putExtra("parentid", paymentInfos.parentid);
        startActivityForResult(intent, REQUEST_CATEGORY);
    }

    /** Picks the day; the time of day stays. */
    private void selectDate() {
        // The time part is set aside so that picking a day leaves it unchanged; a value without
        // "T" falls back to 00:00:00.
        String[] date = paymentInfos.e_expendituredate.split("T");
        final String time = date.length > 1 ? date[1] : "00:00:00";
        String[] day = date[0].split("-");
        new CustomDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months run 0-11, so month + 1 gives the calendar month (0 becomes
                // "01"); for the same reason, the dialog below is opened with day[1] - 1.
                String picked = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                paymentInfos.e_expendituredate = picked + "T" + time;
                mDate.setText(picked);
            }
        }, Integer.parseInt(day[0]), Integer.parseInt(day[1]) - 1, Integer.parseInt(day[2])).show();
    }

    private void save() {
        // The category is checked first, then the amount.
        if (paymentInfos.parentid <= 0) {
            Toast.makeText(this, "请选择类别", Toast.LENGTH_SHORT).show();
            return;
        }
        float money;
        try {
            // Blank or non-numeric input becomes 0 and so fails the check below; " 12.5 " is
            // trimmed and parses to 12.5.
            money = Float.parseFloat(mMoney.getText().toString().trim());
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (money <= 0) {
            Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
            return;
        }
        paymentInfos.e_expenditure_money = money;
        // The expenditure name always mirrors the chosen category's name.
        paymentInfos.e_expenditurename = paymentInfos.parentname;
        paymentInfos.e_expenditure_node = mRemark.getText().toString().trim();
        // isNew picks add or modify; either way, the record the server answers with is what goes
        // back to the caller, not the local one.
        getCompositeSubscription().add((isNew ? imp.addPaymentInfos(paymentInfos) : imp.modifyPaymentInfos(paymentInfos))
                .subscribe(new Subscriber<PaymentInfos>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(ModifyExpenditureActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(PaymentInfos kept) {
                        Toast.makeText(ModifyExpenditureActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        Intent data = new Intent();
                        data.putExtra("paymentInfos", kept);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the current category as it is.
        if (requestCode == REQUEST_CATEGORY && resultCode == RESULT_OK && data != null) {
            // A missing "parentid" becomes -1, which save rejects.
            paymentInfos.parentid = data.getIntExtra("parentid", -1);
            paymentInfos.parentname = data.getStringExtra("ecategoryname");
            mCategory.setText(paymentInfos.parentname);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes without saving and sets no result, so the caller gets RESULT_CANCELED.
            case R.id.iv_tool_bar_back:
                finish();
                break;
            case R.id.tv_category:
                selectCategory();
                break;
            case R.id.tv_expenditure_date:
                selectDate();
                break;
            case R.id.bt_save:
                save();
                break;
        }
    }
}
