/*
 * Stand-in for Tencent Bugly's crash reporting (com.tencent.bugly.Bugly), a service that is not
 * rebuilt here: the served SDK does not load in this host (its classes fail the JVM's verifier
 * and its Beta part needs the Tinker hot-patch runtime, which no registry serves). init only
 * notes that crash reporting was asked for.
 */
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    private static String appId;

    public static void init(Context context, String appId, boolean isDebug) {
        Bugly.appId = appId;
    }
}
