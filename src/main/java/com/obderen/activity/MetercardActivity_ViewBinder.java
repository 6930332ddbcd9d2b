/*
 * Lets ButterKnife bind a MetercardActivity by creating a MetercardActivity_ViewBinding for the
 * target and source.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MetercardActivity_ViewBinder implements ViewBinder<MetercardActivity> {
  @Override public Unbinder bind(Finder finder, MetercardActivity target, Object source) {
    return new MetercardActivity_ViewBinding<>(target, finder, source);
  }
}
