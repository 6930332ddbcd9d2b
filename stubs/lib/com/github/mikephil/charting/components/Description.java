/*
 * Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components): the
 * chart's description label. The app only switches it off, so it holds just the enabled flag
 * (there is no description text to draw).
 */
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
