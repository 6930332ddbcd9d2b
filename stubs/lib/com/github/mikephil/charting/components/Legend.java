/*
 * Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components): the settings of
 * the list of slice colours and labels that PieChart draws beside (VERTICAL, as a column at the
 * left or right) or below (HORIZONTAL, as a row) the pie. Sizes and spaces are in dp.
 */
package com.github.mikephil.charting.components;

/**
 * Keeps legend settings as plain fields that the chart reads back through the getters, with no
 * validation on any setter.
 */
public class Legend {

    public enum LegendPosition { RIGHT_OF_CHART_CENTER }

    public enum LegendForm { SQUARE }

    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, RIGHT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    private boolean enabled = true;
    private float formSize = 8f;
    private float textSize = 10f;
    private LegendForm form = LegendForm.SQUARE;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean drawInside;
    private float xEntrySpace = 6f;
    private float yEntrySpace;
    private float yOffset = 3f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setFormSize(float size) {
        this.formSize = size;
    }

    public float getFormSize() {
        return formSize;
    }

    public void setTextSize(float size) {
        // Stores the size exactly as given, while MPAndroidChart clamps it to 6–24 and converts it
        // from dp to pixels, so getTextSize here returns the raw value.
        this.textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    /** RIGHT_OF_CHART_CENTER: a column right of the pie, vertically centred. */
    public void setPosition(LegendPosition position) {
        if (position == LegendPosition.RIGHT_OF_CHART_CENTER) {
            orientation = LegendOrientation.VERTICAL;
            horizontalAlignment = LegendHorizontalAlignment.RIGHT;
            verticalAlignment = LegendVerticalAlignment.CENTER;
            drawInside = false;
        }
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        this.verticalAlignment = alignment;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        this.horizontalAlignment = alignment;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    public LegendOrientation getOrientation() {
        return orientation;
    }

    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }

    public boolean isDrawInsideEnabled() {
        return drawInside;
    }

    public void setXEntrySpace(float space) {
        this.xEntrySpace = space;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public void setYEntrySpace(float space) {
        this.yEntrySpace = space;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }

    public void setYOffset(float offset) {
        this.yOffset = offset;
    }

    public float getYOffset() {
        return yOffset;
    }
}
