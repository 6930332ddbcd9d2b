/*
 * Gives Butter Knife a binder for SalesFilterActivity: bind creates a
 * SalesFilterActivity_ViewBinding from the target and the view source.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SalesFilterActivity_ViewBinder implements ViewBinder<SalesFilterActivity> {
  @Override
  public Unbinder bind(Finder finder, SalesFilterActivity target, Object source) {
    return new SalesFilterActivity_ViewBinding<>(target, finder, source);
  }
}
