/*
 * Gives Butter Knife a binder for SalesDetailsActivity: each bind call builds a
 * SalesDetailsActivity_ViewBinding from the target and the view source.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SalesDetailsActivity_ViewBinder implements ViewBinder<SalesDetailsActivity> {
  @Override
  public Unbinder bind(Finder finder, SalesDetailsActivity target, Object source) {
    return new SalesDetailsActivity_ViewBinding<>(target, finder, source);
  }
}
