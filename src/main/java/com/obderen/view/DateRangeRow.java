package com.obderen.view;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.obderen.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The "其他" row of a report screen (layout include_date_range): the first and last day, both
 * today at first, each picked with CustomDatePickerDialog where a day after today is refused, and
 * 查询, which hands the two days ("yyyy-M-d") on unless the last is before the first.
 */
public class DateRangeRow implements View.OnClickListener {

    /** Receives the range that 查询 (or query()) asks for. */
    public interface OnQueryListener {
        void onQuery(String startDay, String endDay);
    }

    private static final String DAY = "yyyy-M-d";

    private final View mRow;
    private final TextView mFrom;
    private final TextView mTo;
    private final OnQueryListener mListener;

    public DateRangeRow(View row, OnQueryListener listener) {
        mRow = row;
        mFrom = (TextView) row.findViewById(R.id.tv_from);
        mTo = (TextView) row.findViewById(R.id.tv_to);
        mListener = listener;
        String today = new SimpleDateFormat(DAY, Locale.CHINA).format(Calendar.getInstance().getTime());
        mFrom.setText(today);
        mTo.setText(today);
        mFrom.setOnClickListener(this);
        mTo.setOnClickListener(this);
        row.findViewById(R.id.bt_query).setOnClickListener(this);
    }

    public void setVisible(boolean visible) {
        mRow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Hands the shown range on, or says that the last day is before the first. */
    public void query() {
        try {
            SimpleDateFormat format = new SimpleDateFormat(DAY, Locale.CHINA);
            if (format.parse(mTo.getText().toString()).before(format.parse(mFrom.getText().toString()))) {
                Toast.makeText(mRow.getContext(), "不能小于开始时间", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (ParseException e) {
            return;
        }
        mListener.onQuery(mFrom.getText().toString(), mTo.getText().toString());
    }

    private void pick(final TextView day) {
        final Calendar now = Calendar.getInstance();
        Calendar shown = Calendar.getInstance();
        try {
            shown.setTime(new SimpleDateFormat(DAY, Locale.CHINA).parse(day.getText().toString()));
        } catch (ParseException e) {
            shown = now;
        }
        new CustomDatePickerDialog(mRow.getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, dayOfMonth, 0, 0, 0);
                if (picked.after(now)) {
                    Toast.makeText(mRow.getContext(), "不能选择将来的时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                day.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
            }
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_from:
                pick(mFrom);
                break;
            case R.id.tv_to:
                pick(mTo);
                break;
            case R.id.bt_query:
                query();
                break;
        }
    }
}
