/*
 * Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting.charts): a View that keeps
 * the PieData it is given (getData()) and draws it on a Canvas: one arc per slice in the data
 * set's colours starting at the rotation angle, an optional hole with a translucent ring and
 * centre text, each slice's value (as a percentage of the total when usePercentValues is on,
 * written by the data's formatter) with its label, and the legend. animateX/animateY grow the
 * slices from 0 to their full sweep; dragging rotates the pie when rotation is enabled and a
 * tap highlights (shifts out) the slice under the finger when highlight-per-tap is enabled.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Differs from MPAndroidChart's PieChart mainly in that it extends a plain View rather than the
 * library's chart base classes, which are a ViewGroup, so it offers no value-selected listener,
 * highlight objects or marker views. Rotation by touch stops as soon as the finger lifts, with no
 * deceleration spin, and the description is kept but never drawn.
 */
public class PieChart extends View {

    /**
     * The no-data text is fixed and has no setter. MPAndroidChart lets the app change it with
     * setNoDataText and shows an English message by default.
     */
    private static final String NO_DATA_TEXT = "暂无数据";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Legend legend = new Legend();
    /**
     * The description is only held here: onDraw never draws it. MPAndroidChart draws an enabled
     * description's text near a corner of the chart.
     */
    private final Description description = new Description();

    private PieData data;
    private boolean usePercentValues;
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;
    /**
     * This coefficient is stored but never read, so the pie stops the moment a drag ends.
     * MPAndroidChart, with drag deceleration enabled (the default), keeps the pie turning after
     * release and slows it by this factor each step.
     */
    private float dragDecelerationFrictionCoef = 0.9f;
    private CharSequence centerText;
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTap = true;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;

    /** Animation progress: 0 draws nothing, 1 draws the full slices. */
    private float phase = 1f;
    private ValueAnimator animator;
    private int highlighted = -1;

    // geometry of the last draw, for touch handling
    private float pieCx, pieCy, pieRadius;
    private float downAngle, downRotation, downX, downY;
    private boolean dragged;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(PieData data) {
        this.data = data;
        this.highlighted = -1;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
        invalidate();
    }

    /** Extra space around the chart, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        invalidate();
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        this.dragDecelerationFrictionCoef = Math.max(0f, Math.min(coef, 0.999f));
    }

    public void setCenterText(CharSequence text) {
        this.centerText = text;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        this.drawCenterText = enabled;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
        invalidate();
    }

    public void setHoleColor(int color) {
        this.holeColor = color;
        invalidate();
    }

    public void setTransparentCircleColor(int color) {
        this.transparentCircleColor = color;
        invalidate();
    }

    public void setTransparentCircleAlpha(int alpha) {
        this.transparentCircleAlpha = alpha;
        invalidate();
    }

    /** Hole radius as a percentage of the pie radius. */
    public void setHoleRadius(float percent) {
        this.holeRadiusPercent = percent;
        invalidate();
    }

    /** Translucent ring radius as a percentage of the pie radius. */
    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadiusPercent = percent;
        invalidate();
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        this.rotationAngle = normalize(angle);
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        this.highlightPerTap = enabled;
    }

    public void setEntryLabelColor(int color) {
        this.entryLabelColor = color;
        invalidate();
    }

    /** Slice label text size in dp. */
    public void setEntryLabelTextSize(float size) {
        this.entryLabelTextSize = size;
        invalidate();
    }

    /** Grows the slices over durationMillis at a constant rate. */
    public void animateX(int durationMillis) {
        animate(durationMillis, null);
    }

    /** Grows the slices over durationMillis following the easing curve. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        animate(durationMillis, easing);
    }

    private void animate(int durationMillis, final Easing.EasingOption easing) {
        if (animator != null) {
            animator.cancel();
        }
        phase = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(Math.max(0, durationMillis));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = animation.getAnimatedFraction();
                phase = easing == null ? t : easing.getInterpolation(t);
                invalidate();
            }
        });
        animator.start();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft() + dp(offsetLeft);
        float top = getPaddingTop() + dp(offsetTop);
        float right = getWidth() - getPaddingRight() - dp(offsetRight);
        float bottom = getHeight() - getPaddingBottom() - dp(offsetBottom);
        PieDataSet set = data == null ? null : data.getDataSet();
        float total = data == null ? 0f : data.getYValueSum();
        if (set == null || set.getEntries().isEmpty() || total <= 0f) {
            textPaint.setColor(Color.GRAY);
            textPaint.setTextSize(dp(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        List<PieEntry> entries = set.getEntries();

        // legend first: it takes its space from the pie area unless drawn inside
        if (legend.isEnabled()) {
            float[] area = drawLegend(canvas, set, left, top, right, bottom);
            left = area[0];
            top = area[1];
            right = area[2];
            bottom = area[3];
        }

        float shift = dp(set.getSelectionShift());
        float radius = Math.min(right - left, bottom - top) / 2f - shift;
        if (radius <= 0f) {
            return;
        }
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        pieCx = cx;
        pieCy = cy;
        pieRadius = radius;

        float gap = (float) Math.toDegrees(dp(set.getSliceSpace()) / radius);
        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / total * 360f * phase;
            float drawn = entries.size() > 1 && sweep > gap ? sweep - gap : sweep;
            float start = angle + (sweep - drawn) / 2f;
            float dx = 0f, dy = 0f;
            if (i == highlighted) {
                double mid = Math.toRadians(angle + sweep / 2f);
                dx = (float) Math.cos(mid) * shift;
                dy = (float) Math.sin(mid) * shift;
            }
            oval.set(cx - radius + dx, cy - radius + dy, cx + radius + dx, cy + radius + dy);
            paint.setColor(set.getColor(i));
            if (drawn > 0f) {
                canvas.drawArc(oval, start, drawn, true, paint);
            }
            angle += sweep;
        }

        float holeRadius = drawHole ? radius * holeRadiusPercent / 100f : 0f;
        if (drawHole) {
            float ring = radius * transparentCircleRadiusPercent / 100f;
            if (ring > holeRadius) {
                paint.setColor(transparentCircleColor);
                paint.setAlpha(transparentCircleAlpha);
                canvas.drawCircle(cx, cy, ring, paint);
                paint.setAlpha(255);
            }
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, holeRadius, paint);
        }

        drawValues(canvas, set, total, cx, cy, radius, holeRadius);

        if (drawCenterText && centerText != null && centerText.length() > 0) {
            int width = (int) Math.max(1f, (drawHole ? holeRadius : radius) * 1.6f);
            // The centre text is always black at 12 dp here. MPAndroidChart offers
            // setCenterTextColor and setCenterTextSize to change it.
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(dp(12));
            textPaint.setTextAlign(Paint.Align.LEFT);
            StaticLayout layout = new StaticLayout(centerText, textPaint, width,
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    private void drawValues(Canvas canvas, PieDataSet set, float total, float cx, float cy,
                            float radius, float holeRadius) {
        List<PieEntry> entries = set.getEntries();
        PercentFormatter formatter = data.getValueFormatter();
        DecimalFormat plain = new DecimalFormat("###,###,##0.0");
        float labelRadius = drawHole ? (radius + holeRadius) / 2f : radius * 0.65f;
        float valueSize = dp(data.getValueTextSize());
        float labelSize = dp(entryLabelTextSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float sweep = e.getValue() / total * 360f * phase;
            double mid = Math.toRadians(angle + sweep / 2f);
            angle += sweep;
            if (sweep <= 0f) {
                continue;
            }
            float x = cx + (float) Math.cos(mid) * labelRadius;
            float y = cy + (float) Math.sin(mid) * labelRadius;
            float shown = usePercentValues ? e.getValue() / total * 100f : e.getValue();
            String value = formatter != null ? formatter.getFormattedValue(shown) : plain.format(shown);
            // Slice values are always drawn white here. MPAndroidChart draws them in the value
            // text colour set on the data or data set.
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(valueSize);
            canvas.drawText(value, x, y, textPaint);
            if (e.getLabel() != null && e.getLabel().length() > 0) {
                textPaint.setColor(entryLabelColor);
                textPaint.setTextSize(labelSize);
                canvas.drawText(e.getLabel(), x, y + labelSize * 1.2f, textPaint);
            }
        }
    }

    /** Draws the legend and returns the area {left, top, right, bottom} left for the pie. */
    private float[] drawLegend(Canvas canvas, PieDataSet set, float left, float top, float right,
                               float bottom) {
        List<PieEntry> entries = set.getEntries();
        float form = dp(legend.getFormSize());
        float gap = dp(4);
        float xSpace = dp(legend.getXEntrySpace());
        float ySpace = dp(legend.getYEntrySpace());
        float yOffset = dp(legend.getYOffset());
        textPaint.setTextSize(dp(legend.getTextSize()));
        textPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float rowHeight = Math.max(form, fm.descent - fm.ascent);
        boolean inside = legend.isDrawInsideEnabled();
        boolean rightSide = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT;

        if (legend.getOrientation() == Legend.LegendOrientation.VERTICAL) {
            float labelWidth = 0f;
            for (PieEntry e : entries) {
                labelWidth = Math.max(labelWidth, textPaint.measureText(label(e)));
            }
            float columnWidth = form + gap + labelWidth;
            float height = entries.size() * rowHeight + (entries.size() - 1) * ySpace;
            float x = rightSide ? right - columnWidth : left;
            float y;
            switch (legend.getVerticalAlignment()) {
                case TOP:
                    y = top + yOffset;
                    break;
                case BOTTOM:
                    y = bottom - height - yOffset;
                    break;
                default:
                    y = (top + bottom - height) / 2f;
                    break;
            }
            for (int i = 0; i < entries.size(); i++) {
                drawLegendEntry(canvas, set.getColor(i), label(entries.get(i)), x, y, form, gap,
                        rowHeight, fm);
                y += rowHeight + ySpace;
            }
            if (!inside) {
                if (rightSide) {
                    right -= columnWidth + xSpace;
                } else {
                    left += columnWidth + xSpace;
                }
            }
        } else {
            boolean atTop = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
            float x = left;
            int rows = 1;
            for (PieEntry e : entries) {
                float w = form + gap + textPaint.measureText(label(e)) + xSpace;
                if (x > left && x + w > right) {
                    rows++;
                    x = left;
                }
                x += w;
            }
            float height = rows * rowHeight + (rows - 1) * ySpace;
            float y = atTop ? top + yOffset : bottom - height - yOffset;
            x = left;
            for (int i = 0; i < entries.size(); i++) {
                String text = label(entries.get(i));
                float w = form + gap + textPaint.measureText(text) + xSpace;
                if (x > left && x + w > right) {
                    x = left;
                    y += rowHeight + ySpace;
                }
                drawLegendEntry(canvas, set.getColor(i), text, x, y, form, gap, rowHeight, fm);
                x += w;
            }
            if (!inside) {
                if (atTop) {
                    top += height + yOffset;
                } else {
                    bottom -= height + yOffset;
                }
            }
        }
        return new float[]{left, top, right, bottom};
    }

    private void drawLegendEntry(Canvas canvas, int color, String text, float x, float y,
                                 float form, float gap, float rowHeight, Paint.FontMetrics fm) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        float formTop = y + (rowHeight - form) / 2f;
        canvas.drawRect(x, formTop, x + form, formTop + form, paint);
        // Legend labels are always dark grey here. MPAndroidChart draws them in the legend's own
        // text colour, which is black by default.
        textPaint.setColor(Color.DKGRAY);
        float baseline = y + (rowHeight - (fm.descent - fm.ascent)) / 2f - fm.ascent;
        canvas.drawText(text, x + form + gap, baseline, textPaint);
    }

    private static String label(PieEntry e) {
        return e.getLabel() == null ? "" : e.getLabel();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || pieRadius <= 0f || (!rotationEnabled && !highlightPerTap)) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                downAngle = angleAt(x, y);
                downRotation = rotationAngle;
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (rotationEnabled) {
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (dragged || Math.hypot(x - downX, y - downY) > slop) {
                        dragged = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                        setRotationAngle(downRotation + angleAt(x, y) - downAngle);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    if (highlightPerTap) {
                        // A tap here only toggles the shifted slice. MPAndroidChart also reports
                        // the tap as a Highlight to an OnChartValueSelectedListener, which this
                        // stub does not have.
                        int index = sliceAt(x, y);
                        highlighted = index == highlighted ? -1 : index;
                        invalidate();
                    }
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private float angleAt(float x, float y) {
        return normalize((float) Math.toDegrees(Math.atan2(y - pieCy, x - pieCx)));
    }

    /** The slice under (x, y), or -1 for the hole or outside the pie. */
    private int sliceAt(float x, float y) {
        double distance = Math.hypot(x - pieCx, y - pieCy);
        float hole = drawHole ? pieRadius * holeRadiusPercent / 100f : 0f;
        float total = data.getYValueSum();
        if (distance > pieRadius || distance < hole || total <= 0f) {
            return -1;
        }
        float a = normalize(angleAt(x, y) - rotationAngle);
        float start = 0f;
        List<PieEntry> entries = data.getDataSet().getEntries();
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / total * 360f;
            if (a >= start && a < start + sweep) {
                return i;
            }
            start += sweep;
        }
        return -1;
    }

    private static float normalize(float angle) {
        float a = angle % 360f;
        return a < 0f ? a + 360f : a;
    }
}
