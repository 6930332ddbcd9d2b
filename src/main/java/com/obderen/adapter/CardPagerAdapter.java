/*
 * Feeds a ViewPager one CardView per TakeOutSalesInfo. Each card shows the period label, the order
 * count, the turnover and the average order value. mData and mViews are kept at the same length:
 * adding an item reserves a null view slot, which instantiateItem fills and destroyItem empties
 * again. getCardViewAt lets the CardAdapter side reach the live cards, and getBaseElevation lets
 * it reach the elevation read from the first card built.
 */
package com.obderen.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obderen.R;
import com.obderen.bean.takeout.TakeOutSalesInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The take-out dashboard's pager of figure cards: one card per period (累计, 本月, 本周, 本日) with
 * its order count, turnover and average order value.
 */
public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    private final List<TakeOutSalesInfo> mData = new ArrayList<>();
    /**
     * Indexed like mData; an entry is null while its page is not instantiated.
     */
    private final List<CardView> mViews = new ArrayList<>();
    /**
     * Zero means no card has been inflated yet; the first card's elevation is stored here.
     */
    private float mBaseElevation;

    public void addCardItem(TakeOutSalesInfo item) {
        // The null placeholder keeps mViews as long as mData, so mViews.set(position, …) in
        // instantiateItem has a slot to fill.
        mViews.add(null);
        mData.add(item);
        notifyDataSetChanged();
    }

    public void clearData() {
        mData.clear();
        mViews.clear();
        notifyDataSetChanged();
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns null for an out-of-range position or a page not currently built, so callers must
        // check for null.
        return position >= 0 && position < mViews.size() ? mViews.get(position) : null;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Cards are rebuilt after a refresh.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_takeout_card, container, false);
        container.addView(view);
        TakeOutSalesInfo item = mData.get(position);
        ((TextView) view.findViewById(R.id.tv_card_period)).setText(item.dataType);
        ((TextView) view.findViewById(R.id.tv_card_count)).setText(String.valueOf((long) item.countNum));
        ((TextView) view.findViewById(R.id.tv_card_money)).setText(String.format(Locale.CHINA, "￥%.2f", item.totalMoney));
        ((TextView) view.findViewById(R.id.tv_card_avg)).setText(String.format(Locale.CHINA, "￥%.2f", item.avgMoney));
        CardView cardView = (CardView) view.findViewById(R.id.cardView);
        // Only the first card sets the base, so every card gets the same maximum elevation.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // clearData may already have emptied mViews before the pager destroys its old pages, so
        // the index is checked first.
        if (position < mViews.size()) {
            mViews.set(position, null);
        }
    }
}
