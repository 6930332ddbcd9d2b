/*
 * Binds each of a member's count cards to a row showing the card's name, the uses left out of the
 * total bought, and the day its validity ends. setList replaces the list and redraws every row. A
 * null list shows no rows.
 */
package com.obderen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obderen.R;
import com.obderen.bean.user.MeterInfo;

import java.util.List;

/**
 * Rows of a member's count cards (计次卡): what the card is for, the uses left of the uses
 * bought, and the day it ends.
 */
public class MetercardAdapter extends RecyclerView.Adapter<MetercardAdapter.ViewHolder> {

    private final Context mContext;
    private List<MeterInfo> mList;

    public MetercardAdapter(Context context, List<MeterInfo> list) {
        mContext = context;
        mList = list;
    }

    public void setList(List<MeterInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_meter_card, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // No null check is needed here, because getItemCount returns 0 while the list is null.
        MeterInfo info = mList.get(position);
        holder.name.setText(info.sv_p_name);
        // With 3 uses left of 10 this reads 剩余 3 / 10 次. A null count prints as null.
        holder.counts.setText(String.format("剩余 %d / %d 次", info.sv_mcc_leftcount, info.sv_mcc_sumcount));
        // As in the pay grid, only the part before the T is shown, and a null date gives an empty
        // day.
        String end = info.validity_date == null ? "" : info.validity_date.split("T")[0];
        holder.validity.setText("有效期至：" + end);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /** The views of one card row. */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView counts;
        final TextView validity;

        ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_item_meter_name);
            counts = (TextView) view.findViewById(R.id.tv_item_meter_counts);
            validity = (TextView) view.findViewById(R.id.tv_item_meter_validity);
        }
    }
}
