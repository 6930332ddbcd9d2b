/*
 * Stand-in for Tencent Bugly's upgrade and hot-patch part (com.tencent.bugly.beta.Beta), which is
 * not rebuilt here (see Bugly): installing the hot-patch runtime does nothing.
 */
package com.tencent.bugly.beta;

public class Beta {

    public static void installTinker() {
    }
}
