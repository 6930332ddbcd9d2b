/*
 * Shows a ranking of dishes, one row per FoodRankInfo, in the order of the list given. The rank
 * number comes from the row's position, so the caller's list must already be sorted.
 */
package com.obderen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obderen.R;
import com.obderen.bean.takeout.FoodRankInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The take-out dashboard's sales ranking: one row per dish with its rank, name and number sold.
 */
public class FoodStatisticsAdapter extends BaseAdapter {

    private List<FoodRankInfo> mList = new ArrayList<>();

    /** Shows the given ranking; null shows none. */
    public void setList(List<FoodRankInfo> list) {
        // Keeps the caller's list without copying it and does not notify, so the rows change on
        // the next notifyDataSetChanged.
        mList = list == null ? new ArrayList<FoodRankInfo>() : list;
    }

    public void clearDatas() {
        // A new empty list is used, so a list passed earlier to setList is left untouched by the
        // clear.
        mList = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public FoodRankInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_food_ranking, parent, false);
        }
        FoodRankInfo info = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_rank_no)).setText(String.valueOf(position + 1));
        ((TextView) convertView.findViewById(R.id.tv_rank_name)).setText(info.product_name);
        ((TextView) convertView.findViewById(R.id.tv_rank_count)).setText(String.valueOf((long) info.producttotal));
        return convertView;
    }
}
