/*
 * Measures and places children as square tiles in a grid. cellSize turns the available width into
 * one tile's side, and onMeasure gives every visible child exactly that size and sums the rows
 * into a height. onLayout then walks the same children in order, filling each row left to right.
 * GONE children take no cell in either pass.
 */
package com.obderen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows of a fixed number of equal, square cells (the picture tiles of
 * the product editor). Its height follows the number of rows.
 */
public class AutoWeightFlowLayout extends ViewGroup {

    private int mGridCount = 4;
    private int mMarginLeft, mMarginTop, mMarginRight, mMarginBottom;

    public AutoWeightFlowLayout(Context context) {
        super(context);
    }

    public AutoWeightFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoWeightFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGridCount(int count) {
        // At least one column, so the divisions by mGridCount never divide by zero.
        mGridCount = Math.max(1, count);
        requestLayout();
    }

    public void setChildViewMargin(int left, int top, int right, int bottom) {
        mMarginLeft = left;
        mMarginTop = top;
        mMarginRight = right;
        mMarginBottom = bottom;
        requestLayout();
    }

    /**
     * Each column is the inner width divided by the grid count, and a tile is that column less its
     * side margins, never negative. Example: 400 px wide, no padding, 4 columns, margins of 5 give
     * 100 - 10 = 90.
     */
    private int cellSize(int width) {
        int inner = width - getPaddingLeft() - getPaddingRight();
        return Math.max(0, inner / mGridCount - mMarginLeft - mMarginRight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        int visible = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(spec, spec);
                visible++;
            }
        }
        // Rows are rounded up, so 5 visible tiles in 4 columns give (5 + 3) / 4 = 2 rows.
        int rows = (visible + mGridCount - 1) / mGridCount;
        int height = getPaddingTop() + getPaddingBottom() + rows * (cell + mMarginTop + mMarginBottom);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        int column = 0;
        int top = getPaddingTop();
        // The column step still holds the margins, so a tile starts at its column plus the left
        // margin, e.g. column 1 at 100 + 5 = 105.
        int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / mGridCount;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int left = getPaddingLeft() + column * cellWidth + mMarginLeft;
            child.layout(left, top + mMarginTop, left + cell, top + mMarginTop + cell);
            if (++column == mGridCount) {
                column = 0;
                top += cell + mMarginTop + mMarginBottom;
            }
        }
    }
}
