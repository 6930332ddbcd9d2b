/*
 * Stand-in for JPush's JPushInterface (cn.jpush.android.api): a no-op. The JPush push service
 * (device registration, tags, message delivery) is a remote sign-in/push service and is not
 * rebuilt here; every call is accepted and does nothing, and no push ever arrives.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public final class JPushInterface {

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /** Tags are not sent anywhere; the callback is never called. */
    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
