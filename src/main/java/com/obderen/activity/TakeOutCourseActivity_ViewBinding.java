/*
 * Binds the toolbar and WebView fields of TakeOutCourseActivity by id and type, and clears them
 * again in unbind.
 */
package com.obderen.activity;

import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

public class TakeOutCourseActivity_ViewBinding<T extends TakeOutCourseActivity> implements Unbinder {
  protected T target;

  public TakeOutCourseActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Required lookups make binding fail if the layout lacks either id.
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.tb_title, "field 'mToolbar'", Toolbar.class);
    target.webView = finder.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.webView = null;

    this.target = null;
  }
}
