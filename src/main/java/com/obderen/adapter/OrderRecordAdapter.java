/*
 * Shows sale order records in a RecyclerView, one row per entry, with the order date, product
 * count and total money. The adapter holds either the caller's own list from the constructor or a
 * private copy made by setDatas, and clearData empties whichever list it holds. Neither clearData
 * nor setDatas notifies the RecyclerView, so the caller must refresh it after changing data.
 */
package com.obderen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obderen.R;
import com.obderen.bean.takeout.TodaySaleOrderInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderRecordAdapter extends RecyclerView.Adapter<OrderRecordAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView date;
        private TextView count;
        private TextView money;

        public ViewHolder(View itemView) {
            super(itemView);
            this.date = (TextView) itemView.findViewById(R.id.tv_order_time);
            this.count = (TextView) itemView.findViewById(R.id.tv_order_count);
            this.money = (TextView) itemView.findViewById(R.id.tv_order_money);
        }
    }

    private List<TodaySaleOrderInfo> infos;

    /**
     * The list is kept by reference, so clearData later empties the caller's list as well.
     */
    public OrderRecordAdapter(List<TodaySaleOrderInfo> infos) {
        this.infos = infos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_record, parent, false);
        return new ViewHolder(view);
    }

    public void clearData() {
        if (infos != null) {
            infos.clear();
        }
    }

    /**
     * Replaces the held list with a fresh copy, so later changes to the argument no longer reach
     * the adapter; a null argument leaves an empty list and getItemCount returns 0.
     */
    public void setDatas(List<TodaySaleOrderInfo> info) {
        infos = new ArrayList<>();
        if (info != null) {
            infos.addAll(info);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //赋值
        TodaySaleOrderInfo saleOrderInfo = infos.get(position);
        // Keeps only the first ten characters, the date part of the datetime string; a shorter
        // string makes substring throw.
        holder.date.setText(saleOrderInfo.order_datetime.substring(0, 10));
        holder.count.setText(saleOrderInfo.productnum + "");
        holder.money.setText(saleOrderInfo.order_moneytotal + "");
    }

    @Override
    public int getItemCount() {
        // Throws if the constructor got null and setDatas was never called.
        return infos.size();
    }
}
