/*
 * Builds the grid cells of the payment methods from the parallel title and icon arrays. The chosen
 * method is marked through the view's selected state, which state-list drawables in the layout can
 * respond to.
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
 * The payment methods of quick checkout (快速收银) as a grid of icon and label; the chosen one is
 * highlighted.
 */
public class GridViewPayAdapter extends BaseAdapter {

    private final Context mContext;
    private final String[] mTitles;
    private final int[] mIcons;
    /**
     * Starts at -1, so no cell is selected until setSeclection is called.
     */
    private int mSelection = -1;

    public GridViewPayAdapter(Context context, String[] titles, int[] icons) {
        mContext = context;
        mTitles = titles;
        mIcons = icons;
    }

    /** Highlights the method at position (-1: none). */
    public void setSeclection(int position) {
        // Only stores the position; the highlight changes when the grid redraws after
        // notifyDataSetChanged.
        mSelection = position;
    }

    @Override
    public int getCount() {
        // The count comes from the titles, so the icon array must be at least as long.
        return mTitles.length;
    }

    @Override
    public String getItem(int position) {
        return mTitles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gv_pay, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.iv_pay_icon)).setImageResource(mIcons[position]);
        ((TextView) convertView.findViewById(R.id.tv_pay_title)).setText(mTitles[position]);
        // The selected state is set for every cell, so a recycled cell loses an old highlight.
        convertView.setSelected(position == mSelection);
        return convertView;
    }
}
