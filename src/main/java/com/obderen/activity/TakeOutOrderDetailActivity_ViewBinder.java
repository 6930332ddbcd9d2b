/*
 * Hands ButterKnife a new TakeOutOrderDetailActivity_ViewBinding built from the target, finder and
 * source, returned as the Unbinder for this activity.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TakeOutOrderDetailActivity_ViewBinder implements ViewBinder<TakeOutOrderDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, TakeOutOrderDetailActivity target, Object source) {
    return new TakeOutOrderDetailActivity_ViewBinding<>(target, finder, source);
  }
}
