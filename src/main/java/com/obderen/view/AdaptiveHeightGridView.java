package com.obderen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView as tall as all its rows, for use inside a scrolling view (which would otherwise give
 * it the height of one row).
 */
public class AdaptiveHeightGridView extends GridView {

    public AdaptiveHeightGridView(Context context) {
        super(context);
    }

    public AdaptiveHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdaptiveHeightGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
