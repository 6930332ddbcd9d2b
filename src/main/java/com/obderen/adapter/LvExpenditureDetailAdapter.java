/*
 * Turns a flat list of expenditures into a two-type list. Each day gets a header row, followed by
 * that day's expenditure rows. byDayGrouping sorts a copy of the input by e_expendituredate,
 * newest first. It then groups the entries by the text before "T" and flattens the groups into
 * mRows. It also writes the total of all amounts to the TextView passed in. getView chooses the
 * header layout or the item layout from the row's class. Only item rows open the detail screen
 * when tapped.
 */
package com.obderen.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obderen.R;
import com.obderen.activity.ExpenditureItemDetailActivity;
import com.obderen.bean.payment.PaymentInfos;
import com.obderen.bean.payment.PaymentInfosList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The month's expenditures, newest day first: each day's row ("MM月dd日 周X" and the day's sum)
 * above that day's expenditures. A tap on an expenditure opens its details
 * (ExpenditureItemDetailActivity, extra "paymentInfos"). The month's sum goes to the view given.
 */
public class LvExpenditureDetailAdapter extends BaseAdapter {

    private static final int TYPE_DAY = 0;
    private static final int TYPE_ITEM = 1;

    private final Context mContext;
    /**
     * Receives the total of every expenditure given, across all days.
     */
    private final TextView mSumMoney;
    /** The rows: a PaymentInfosList for a day, a PaymentInfos for an expenditure. */
    private final List<Object> mRows = new ArrayList<>();

    public LvExpenditureDetailAdapter(Context context, TextView sumMoney) {
        mContext = context;
        mSumMoney = sumMoney;
    }

    /** Groups the expenditures (null for none) by their day and shows the month's sum. */
    public void byDayGrouping(List<PaymentInfos> list) {
        mRows.clear();
        float sum = 0;
        // The caller's list is copied before sorting, so its order is not changed.
        List<PaymentInfos> sorted = list == null ? new ArrayList<PaymentInfos>() : new ArrayList<>(list);
        Collections.sort(sorted, new Comparator<PaymentInfos>() {
            @Override
            public int compare(PaymentInfos a, PaymentInfos b) {
                // The timestamps are compared as strings, b before a, which gives descending
                // order; this matches time order only when every value is written in the same
                // fixed-width format.
                return b.e_expendituredate.compareTo(a.e_expendituredate);
            }
        });
        Map<String, List<PaymentInfos>> days = new LinkedHashMap<>();
        for (PaymentInfos info : sorted) {
            // The day key is the text before the first "T", so entries from the same day share a
            // group whatever their time.
            String day = info.e_expendituredate.split("T")[0];
            // The LinkedHashMap keeps the insertion order, and entries arrive newest first, so the
            // days come out newest first.
            if (!days.containsKey(day)) {
                days.put(day, new ArrayList<PaymentInfos>());
            }
            days.get(day).add(info);
            // The total is a float sum of every entry, for example 12.5 + 7.5 = 20.00.
            sum += info.e_expenditure_money;
        }
        // Each day adds one header row and then its entries; for example, two entries on one day
        // and one on another give 5 rows.
        for (Map.Entry<String, List<PaymentInfos>> day : days.entrySet()) {
            PaymentInfosList group = new PaymentInfosList();
            group.setDate(day.getKey());
            group.setList(day.getValue());
            mRows.add(group);
            mRows.addAll(day.getValue());
        }
        // Locale.CHINA fixes the decimal separator as "." whatever the device's locale.
        mSumMoney.setText(String.format(Locale.CHINA, "%.2f", sum));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public Object getItem(int position) {
        return mRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // There are two view types, so the ListView only hands getView a recycled view from the
        // same layout; this keeps the casts below valid.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mRows.get(position) instanceof PaymentInfosList ? TYPE_DAY : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (getItemViewType(position) == TYPE_DAY) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_expenditure_day, parent, false);
            }
            PaymentInfosList day = (PaymentInfosList) mRows.get(position);
            ((TextView) convertView.findViewById(R.id.tv_day_date)).setText(day.getDate());
            ((TextView) convertView.findViewById(R.id.tv_day_sum))
                    .setText(String.format(Locale.CHINA, "支出：%.2f", day.getSumPrice()));
            return convertView;
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_expenditure_detail, parent, false);
        }
        final PaymentInfos info = (PaymentInfos) mRows.get(position);
        ((TextView) convertView.findViewById(R.id.tv_item_name)).setText(info.e_expenditurename);
        ((TextView) convertView.findViewById(R.id.tv_item_money)).setText(String.format(Locale.CHINA, "-%.2f", info.e_expenditure_money));
        TextView remark = (TextView) convertView.findViewById(R.id.tv_item_remark);
        remark.setText(info.e_expenditure_node);
        // The remark line is hidden when it is empty, so an expenditure without a note shows no
        // blank line.
        remark.setVisibility(TextUtils.isEmpty(info.e_expenditure_node) ? View.GONE : View.VISIBLE);
        // The listener is attached again on every bind, so a recycled row opens the expenditure it
        // now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ExpenditureItemDetailActivity.class);
                // The whole PaymentInfos object goes into the "paymentInfos" extra.
                intent.putExtra("paymentInfos", info);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
