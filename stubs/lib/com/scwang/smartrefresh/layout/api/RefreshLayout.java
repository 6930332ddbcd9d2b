/*
 * Stand-in for SmartRefreshLayout's RefreshLayout interface (com.scwang.smartrefresh.layout.api):
 * what a refresh listener gets back, so it can end the refresh it was asked for.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Ends the running refresh and hides the header. */
    RefreshLayout finishRefresh();
}
