/*
 * Butter Knife entry point: bind wraps target and source in a new SalesListActivity_ViewBinding,
 * which is also the returned Unbinder.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SalesListActivity_ViewBinder implements ViewBinder<SalesListActivity> {
  @Override public Unbinder bind(Finder finder, SalesListActivity target, Object source) {
    return new SalesListActivity_ViewBinding<>(target, finder, source);
  }
}
