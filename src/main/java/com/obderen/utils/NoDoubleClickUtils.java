package com.obderen.utils;

import android.os.SystemClock;

/**
 * Tells a second tap within a second of the last one, so that an action is not sent twice.
 */
public class NoDoubleClickUtils {

    private static final long INTERVAL = 1000;
    private static long lastClick = -INTERVAL;

    public static synchronized boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean isDouble = now - lastClick < INTERVAL;
        lastClick = now;
        return isDouble;
    }
}
