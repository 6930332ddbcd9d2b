/*
 * Stand-in for SwitchButton (com.suke.widget): an on/off switch view drawn as a rounded track
 * with a round thumb. A tap toggles it; setChecked/toggle change the state and tell the
 * OnCheckedChangeListener whenever the state really changes. The "effect" setters choose whether
 * the thumb slides (animation) and whether the thumb has a shadow.
 */
package com.suke.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * Draws an on/off switch as a rounded track, blending from grey to green, with a white round
 * thumb; a tap toggles it, and setChecked or toggle tell the listener only when the state really
 * changes.
 */
public class SwitchButton extends View implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private static final int CHECKED_COLOR = Color.rgb(81, 209, 107);
    private static final int UNCHECKED_COLOR = Color.rgb(221, 221, 221);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private boolean shadowEffect;
    private boolean enableEffect = true;
    /** Thumb position, 0 = off (left) .. 1 = on (right). */
    private float thumbFraction;
    private ValueAnimator animator;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        super(context);
        init();
    }

    /**
     * The attributes go only to View; unlike the library's SwitchButton, which reads its own XML
     * attributes such as the starting checked state, this stub ignores them.
     */
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(true);
    }

    /** A tap (or performClick) flips the switch before the usual click handling. */
    @Override
    public boolean performClick() {
        // A tap is the only touch that changes the state here; unlike the library, the thumb
        // cannot be dragged.
        toggle();
        return super.performClick();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        setChecked(checked, enableEffect);
    }

    @Override
    public void toggle() {
        toggle(enableEffect);
    }

    /** Flips the state; animate=false moves the thumb at once. */
    public void toggle(boolean animate) {
        setChecked(!checked, animate);
    }

    public void setShadowEffect(boolean shadowEffect) {
        this.shadowEffect = shadowEffect;
        invalidate();
    }

    public void setEnableEffect(boolean enableEffect) {
        this.enableEffect = enableEffect;
    }

    private void setChecked(boolean newState, boolean animate) {
        if (newState == checked) {
            return;
        }
        checked = newState;
        moveThumb(animate);
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    private void moveThumb(boolean animate) {
        float target = checked ? 1f : 0f;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!animate || !isEnabled()) {
            thumbFraction = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(thumbFraction, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (58 * density), widthMeasureSpec),
                resolveSize((int) (36 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float h = Math.min(getHeight(), 36 * density) - getPaddingTop() - getPaddingBottom();
        float w = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), h * 1.6f);
        if (h <= 0 || w <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2f;
        rect.set(left, top, left + w, top + h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blend(UNCHECKED_COLOR, CHECKED_COLOR, thumbFraction));
        paint.setAlpha(isEnabled() ? 255 : 128);
        canvas.drawRoundRect(rect, h / 2f, h / 2f, paint);

        float radius = h / 2f - 2 * density;
        float cx = left + h / 2f + (w - h) * thumbFraction;
        float cy = top + h / 2f;
        if (shadowEffect) {
            paint.setColor(Color.argb(60, 0, 0, 0));
            canvas.drawCircle(cx, cy + 1.5f * density, radius, paint);
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius, paint);
    }

    private static int blend(int from, int to, float f) {
        return Color.rgb(
                (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }
}
