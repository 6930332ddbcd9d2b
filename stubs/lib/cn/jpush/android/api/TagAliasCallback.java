/*
 * Stand-in for JPush's TagAliasCallback (cn.jpush.android.api): the type of
 * JPushInterface.setTags' result callback. The no-op push stand-in never calls it.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
