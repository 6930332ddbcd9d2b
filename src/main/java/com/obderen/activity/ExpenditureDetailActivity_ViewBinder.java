/*
 * Hands ButterKnife's bind step for ExpenditureDetailActivity to a new
 * ExpenditureDetailActivity_ViewBinding, which looks up the views and acts as the Unbinder.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ExpenditureDetailActivity_ViewBinder implements ViewBinder<ExpenditureDetailActivity> {
  @Override public Unbinder bind(Finder finder, ExpenditureDetailActivity target, Object source) {
    return new ExpenditureDetailActivity_ViewBinding<>(target, finder, source);
  }
}
