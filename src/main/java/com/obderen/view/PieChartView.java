package com.obderen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import org.xclcharts.chart.PieChart;
import org.xclcharts.chart.PieData;
import org.xclcharts.view.ChartView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A pie chart (XCL-Charts) of the slices given to setChartDataSet, each sized by its percentage.
 */
public class PieChartView extends ChartView {

    private static final int[] COLORS = {Color.rgb(240, 155, 34), Color.rgb(168, 233, 220), Color.rgb(131, 131, 215),
            Color.rgb(227, 135, 207), Color.rgb(177, 227, 120), Color.rgb(215, 195, 100)};

    private final PieChart chart = new PieChart();

    /**
     * The slices of the shares of names by amounts ("name:(12.50%)"), or one grey slice labelled
     * empty when there is nothing to share.
     */
    public static ArrayList<PieData> sharesOf(List<String> names, List<Float> amounts, String empty) {
        float sum = 0;
        for (float amount : amounts) {
            sum += amount;
        }
        ArrayList<PieData> slices = new ArrayList<>();
        if (sum <= 0) {
            slices.add(new PieData("", empty, 100d, Color.rgb(240, 181, 241)));
            return slices;
        }
        for (int i = 0; i < names.size(); i++) {
            double rate = amounts.get(i) / sum * 100;
            slices.add(new PieData(names.get(i), String.format(Locale.CHINA, "%s:(%.2f%%)", names.get(i), rate), rate,
                    COLORS[i % COLORS.length]));
        }
        return slices;
    }

    public PieChartView(Context context) {
        super(context);
        chart.getLabelPaint().setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Shows these slices in place of the ones shown before. */
    public void setChartDataSet(ArrayList<PieData> dataSet) {
        chart.setDataSource(dataSet);
        invalidate();
    }

    public ArrayList<PieData> getChartDataSet() {
        return new ArrayList<>(chart.getDataSource());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        chart.setChartRange(w, h);
        // room for the labels drawn outside the pie
        float side = Math.min(w, h) / 5f;
        chart.setPadding(side, side / 2, side, side / 2);
    }

    @Override
    public void render(Canvas canvas) {
        chart.render(canvas);
    }
}
