/*
 * Stand-in for XCL-Charts' PieChart (org.xclcharts.chart): draws the PieData it is given, in the
 * range set by setChartRange less the padding: one slice per item in its colour sized by its
 * percentage (of 100), starting at 12 o'clock, a selected slice moved out a little, and each
 * slice's label inside the slice or, for a BROKENLINE label, outside joined by a line.
 */
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

public class PieChart {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<PieData> dataSet = new ArrayList<>();
    private float width, height;
    private float left, top, right, bottom;

    public PieChart() {
        labelPaint.setTextSize(24f);
        labelPaint.setTextAlign(Paint.Align.CENTER);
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

    public void setDataSource(List<PieData> dataSet) {
        this.dataSet = dataSet == null ? new ArrayList<PieData>() : dataSet;
    }

    public List<PieData> getDataSource() {
        return dataSet;
    }

    public Paint getLabelPaint() {
        return labelPaint;
    }

    public boolean render(Canvas canvas) {
        float w = width - left - right;
        float h = height - top - bottom;
        float shift = Math.min(w, h) / 20f;
        float radius = Math.min(w, h) / 2f - shift;
        if (radius <= 0 || dataSet.isEmpty()) {
            return false;
        }
        float cx = left + w / 2f;
        float cy = top + h / 2f;
        float angle = 270f;
        for (PieData data : dataSet) {
            float sweep = (float) (data.getPercentage() * 3.6);
            double mid = Math.toRadians(angle + sweep / 2f);
            float dx = data.getSelected() ? (float) Math.cos(mid) * shift : 0f;
            float dy = data.getSelected() ? (float) Math.sin(mid) * shift : 0f;
            paint.setColor(data.getSliceColor());
            canvas.drawArc(new RectF(cx - radius + dx, cy - radius + dy, cx + radius + dx, cy + radius + dy),
                    angle, sweep, true, paint);
            boolean outside = data.getLabelStyle() == XEnum.SliceLabelStyle.BROKENLINE;
            float at = outside ? radius * 1.1f : radius * 0.6f;
            float x = cx + dx + (float) Math.cos(mid) * at;
            float y = cy + dy + (float) Math.sin(mid) * at;
            if (data.isCustLabelStyle()) {
                labelPaint.setColor(data.getCustLabelColor());
            }
            if (outside) {
                canvas.drawLine(cx + dx + (float) Math.cos(mid) * radius, cy + dy + (float) Math.sin(mid) * radius,
                        x, y, labelPaint);
            }
            canvas.drawText(data.getLabel(), x, y, labelPaint);
            angle += sweep;
        }
        return true;
    }
}
