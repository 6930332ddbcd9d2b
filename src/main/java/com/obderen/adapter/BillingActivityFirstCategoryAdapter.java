/*
 * Shows the first-level categories as a vertical list, one name per row. The row at the selected
 * position gets a white background and a green name; the other rows get a light grey background
 * and dark grey text. The selection is only a position, so it stays at that index when the list
 * behind it changes.
 */
package com.obderen.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obderen.R;
import com.obderen.bean.product.FirstCategory;

import java.util.List;

/**
 * The first-level categories on the left of the billing screen, the selected one highlighted. It
 * shows the list it was given, so the caller's changes to that list show after
 * notifyDataSetChanged.
 */
public class BillingActivityFirstCategoryAdapter extends BaseAdapter {

    private final List<FirstCategory> mCategories;
    /**
     * Defaults to 0, so the first row is highlighted until setSelectedItem is called.
     */
    private int mSelected;

    public BillingActivityFirstCategoryAdapter(List<FirstCategory> categories) {
        mCategories = categories;
    }

    /**
     * Only stores the position and does not redraw; the new highlight shows after the caller's
     * notifyDataSetChanged.
     */
    public void setSelectedItem(int position) {
        mSelected = position;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view rather than an exception.
        return mCategories == null ? 0 : mCategories.size();
    }

    @Override
    public FirstCategory getItem(int position) {
        return mCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lv_billing_first_category, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_first_category_name);
        name.setText(getItem(position).sv_pc_name);
        // The background and text colour are set for both states on every bind, so a recycled row
        // never keeps the previous row's highlight.
        boolean selected = position == mSelected;
        convertView.setBackgroundColor(selected ? Color.WHITE : Color.rgb(0xF2, 0xF2, 0xF2));
        name.setTextColor(selected ? parent.getResources().getColor(R.color.color_49_193_123) : Color.rgb(0x33, 0x33, 0x33));
        return convertView;
    }
}
