/*
 * Stand-in for XCL-Charts' BarChart (org.xclcharts.chart): draws vertical bars for the BarData
 * series it is given over the categories, in the range set by setChartRange less the padding:
 * a base line, one bar per category and series scaled to the largest value (or the axis maximum
 * when one is set), each bar's value above it and each category's name below.
 */
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BarChart {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> categories = new ArrayList<>();
    private List<BarData> dataSet = new ArrayList<>();
    private double axisMax;
    private float width, height;
    private float left, top, right, bottom;

    public BarChart() {
        labelPaint.setTextSize(24f);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(0xFF333333);
    }

    public void setChartRange(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setPadding(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories == null ? new ArrayList<String>() : categories;
    }

    public List<String> getCategories() {
        return categories;
    }

    public void setDataSource(List<BarData> dataSet) {
        this.dataSet = dataSet == null ? new ArrayList<BarData>() : dataSet;
    }

    public List<BarData> getDataSource() {
        return dataSet;
    }

    /** The value at the top of the chart; 0 (the default) takes the largest value. */
    public void setAxisMax(double max) {
        this.axisMax = max;
    }

    public boolean render(Canvas canvas) {
        float text = labelPaint.getTextSize();
        float x0 = left;
        float base = height - bottom - text * 1.5f;
        float plotTop = top + text * 1.5f;
        float w = width - left - right;
        if (w <= 0 || base <= plotTop || categories.isEmpty()) {
            return false;
        }
        double max = axisMax;
        for (BarData data : dataSet) {
            for (Double value : data.getDataSet()) {
                max = Math.max(max, value == null ? 0 : value);
            }
        }
        canvas.drawLine(x0, base, x0 + w, base, labelPaint);
        float slot = w / categories.size();
        float bar = slot * 0.6f / Math.max(1, dataSet.size());
        for (int i = 0; i < categories.size(); i++) {
            float x = x0 + slot * i + slot * 0.2f;
            for (BarData data : dataSet) {
                double value = i < data.getDataSet().size() && data.getDataSet().get(i) != null ? data.getDataSet().get(i) : 0;
                float barTop = max <= 0 ? base : base - (float) (value / max) * (base - plotTop);
                paint.setColor(data.getColor());
                canvas.drawRect(x, barTop, x + bar, base, paint);
                canvas.drawText(String.format(Locale.ROOT, "%.2f", value), x + bar / 2f, barTop - text / 3f, labelPaint);
                x += bar;
            }
            canvas.drawText(categories.get(i), x0 + slot * i + slot / 2f, base + text * 1.2f, labelPaint);
        }
        return true;
    }
}
