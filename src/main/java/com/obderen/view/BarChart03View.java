/*
 * Wraps one XCL-Charts BarChart holding a single series, 金额, in a fixed green. Labels and values
 * are set once in the constructor, while the chart's range and padding follow the view's size.
 */
package com.obderen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import org.xclcharts.chart.BarChart;
import org.xclcharts.chart.BarData;
import org.xclcharts.view.ChartView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar chart (XCL-Charts) with one bar per label: the nth value stands over the nth label.
 */
public class BarChart03View extends ChartView {

    private final BarChart chart = new BarChart();

    public BarChart03View(Context context, List<String> labels, List<Double> values) {
        super(context);
        chart.setCategories(labels);
        List<BarData> dataSet = new ArrayList<>();
        dataSet.add(new BarData("金额", values, Color.rgb(77, 184, 73)));
        chart.setDataSource(dataSet);
    }

    public List<String> getLabels() {
        return chart.getCategories();
    }

    public List<Double> getValues() {
        // The values of the only series, the one added in the constructor at index 0.
        return chart.getDataSource().get(0).getDataSet();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        chart.setChartRange(w, h);
        // Sets 16 dp on the sides and 8 dp at the top and bottom, converted to pixels by the
        // screen density.
        float pad = 16 * getResources().getDisplayMetrics().density;
        chart.setPadding(pad, pad / 2, pad, pad / 2);
    }

    @Override
    public void render(Canvas canvas) {
        chart.render(canvas);
    }
}
