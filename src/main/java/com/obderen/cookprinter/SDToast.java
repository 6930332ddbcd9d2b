package com.obderen.cookprinter;

import android.os.Handler;
import android.os.Looper;

/**
 * The app's shared main-thread Handler: screens post their delayed UI work on it (stopping a
 * refresh spinner, loading the next page of a list, fading a list footer).
 */
public class SDToast {

    /** Runs what is posted on the main thread. */
    public static Handler mHandler = new Handler(Looper.getMainLooper());

    private SDToast() {
    }
}
