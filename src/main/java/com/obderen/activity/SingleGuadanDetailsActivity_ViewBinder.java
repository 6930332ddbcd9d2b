/*
 * Lets ButterKnife bind a SingleGuadanDetailsActivity by building a
 * SingleGuadanDetailsActivity_ViewBinding, whose constructor does the lookups and which is
 * returned as the Unbinder.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SingleGuadanDetailsActivity_ViewBinder implements ViewBinder<SingleGuadanDetailsActivity> {
  @Override public Unbinder bind(Finder finder, SingleGuadanDetailsActivity target, Object source) {
    return new SingleGuadanDetailsActivity_ViewBinding<>(target, finder, source);
  }
}
