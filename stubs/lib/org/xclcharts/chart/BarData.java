/*
 * Stand-in for XCL-Charts' BarData (org.xclcharts.chart): one series of a bar chart: its key
 * (legend text), its values (one per category, in the categories' order) and its colour.
 */
package org.xclcharts.chart;

import java.util.List;

public class BarData {

    private final String key;
    private final List<Double> dataSet;
    private final int color;

    public BarData(String key, List<Double> dataSeries, Integer color) {
        this.key = key;
        this.dataSet = dataSeries;
        this.color = color;
    }

    public String getKey() {
        return key;
    }

    public List<Double> getDataSet() {
        return dataSet;
    }

    public int getColor() {
        return color;
    }
}
