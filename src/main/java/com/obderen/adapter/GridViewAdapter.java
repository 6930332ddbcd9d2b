/*
 * Builds the cells of a grid from two parallel arrays, labels[i] paired with icons[i].
 */
package com.obderen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderen.R;

/**
 * Cells of an action grid: one icon with its label each, in the order given.
 */
public class GridViewAdapter extends BaseAdapter {

    private final Context mContext;
    private final String[] mLabels;
    private final int[] mIcons;

    public GridViewAdapter(Context context, String[] labels, int[] icons) {
        mContext = context;
        mLabels = labels;
        mIcons = icons;
    }

    @Override
    public int getCount() {
        // The count comes from the labels, so the icon array needs at least as many entries as the
        // label array.
        return mLabels.length;
    }

    @Override
    public String getItem(int position) {
        return mLabels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled cell is rebound in full below, so only a first-time cell is inflated.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gv_function, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.iv_item_function)).setImageResource(mIcons[position]);
        ((TextView) convertView.findViewById(R.id.tv_item_function)).setText(mLabels[position]);
        return convertView;
    }
}
