package com.obderen.widget;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;

import com.obderen.adapter.CardAdapter;

/**
 * Follows the paging of a pager of cards (a CardAdapter): the card in front is raised (its shadow
 * grows to MAX_ELEVATION_FACTOR times the base elevation) and, with scaling on, drawn a little
 * larger; while the user swipes, the card being left and the one coming in trade places smoothly.
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener {

    private static final float SCALE = 0.1f;

    private final ViewPager mViewPager;
    private final CardAdapter mAdapter;
    private boolean mScalingEnabled;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        mViewPager = viewPager;
        mAdapter = adapter;
        viewPager.addOnPageChangeListener(this);
    }

    /** Turns the enlarging of the card in front on or off. */
    public void enableScaling(boolean enable) {
        mScalingEnabled = enable;
        lift(mAdapter.getCardViewAt(mViewPager.getCurrentItem()), 1f);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (position < 0 || position >= mAdapter.getCount()) {
            return;
        }
        // The card at position is leaving as the offset grows from 0 to 1; the next one comes in.
        lift(mAdapter.getCardViewAt(position), 1f - positionOffset);
        if (position + 1 < mAdapter.getCount()) {
            lift(mAdapter.getCardViewAt(position + 1), positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** Raises a card by how far it is in front: 0 lies flat, 1 is fully in front. */
    private void lift(CardView card, float front) {
        if (card == null) {
            return;
        }
        float scale = mScalingEnabled ? 1f + SCALE * front : 1f;
        card.setScaleX(scale);
        card.setScaleY(scale);
        float base = mAdapter.getBaseElevation();
        card.setCardElevation(base + base * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * front);
    }
}
