package com.obderen.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

/**
 * The dot that flies from a product's "+" to the cart when it is added (开单): it moves along a
 * quadratic Bezier curve from the start to the end position, in the coordinates of the window,
 * and takes itself off its parent when it arrives.
 */
public class ShoppingCartAnimationView extends View {

    private static final long DURATION = 500;
    private static final float RADIUS_DP = 8;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private Point mStart = new Point();
    private Point mEnd = new Point();
    private float mX;
    private float mY;

    public ShoppingCartAnimationView(Context context) {
        super(context);
        mPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        mRadius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setStartPosition(Point start) {
        mStart = start;
        mX = start.x;
        mY = start.y;
    }

    public void setEndPosition(Point end) {
        mEnd = end;
    }

    /** Flies from start to end; the control point lies above both, so the dot arcs up and drops. */
    public void startBeizerAnimation() {
        final float controlX = (mStart.x + mEnd.x) / 2f;
        final float controlY = Math.min(mStart.y, mEnd.y) - 200;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                float u = 1 - t;
                mX = u * u * mStart.x + 2 * t * u * controlX + t * t * mEnd.x;
                mY = u * u * mStart.y + 2 * t * u * controlY + t * t * mEnd.y;
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(ShoppingCartAnimationView.this);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(mX + mRadius, mY + mRadius, mRadius, mPaint);
    }
}
