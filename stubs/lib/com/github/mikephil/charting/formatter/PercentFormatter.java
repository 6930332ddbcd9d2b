/*
 * Stand-in for MPAndroidChart's PercentFormatter (com.github.mikephil.charting.formatter): turns
 * a slice's percentage into its label text with one decimal and a percent sign, e.g. "30.0 %".
 */
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter {

    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
