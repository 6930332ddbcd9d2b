/*
 * Stand-in for XCL-Charts' PieData (org.xclcharts.chart): one pie slice as the app describes it:
 * a key, the label text, its share in percent, its colour, whether it is drawn pulled out
 * (selected), and optionally its own label style and label colour. A chart view reads it back
 * through the getters.
 */
package org.xclcharts.chart;

import org.xclcharts.renderer.XEnum;

public class PieData {

    private final String key;
    private final String label;
    private final double percentage;
    private final int sliceColor;
    private final boolean selected;
    private XEnum.SliceLabelStyle labelStyle = XEnum.SliceLabelStyle.INSIDE;
    private int labelColor = 0xFF000000;
    private boolean custLabelStyle;

    public PieData(String key, String label, double percentage, int sliceColor) {
        this(key, label, percentage, sliceColor, false);
    }

    public PieData(String key, String label, double percentage, int sliceColor, boolean selected) {
        this.key = key;
        this.label = label;
        this.percentage = percentage;
        this.sliceColor = sliceColor;
        this.selected = selected;
    }

    /** Gives this slice its own label style and label colour instead of the chart's. */
    public void setCustLabelStyle(XEnum.SliceLabelStyle style, int color) {
        this.labelStyle = style;
        this.labelColor = color;
        this.custLabelStyle = true;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public double getPercentage() {
        return percentage;
    }

    public int getSliceColor() {
        return sliceColor;
    }

    public boolean getSelected() {
        return selected;
    }

    public boolean isCustLabelStyle() {
        return custLabelStyle;
    }

    public XEnum.SliceLabelStyle getLabelStyle() {
        return labelStyle;
    }

    public int getCustLabelColor() {
        return labelColor;
    }
}
