/*
 * Lets ButterKnife bind an OrderCenterActivity. bind creates an OrderCenterActivity_ViewBinding,
 * which fills the views immediately, and returns it as the Unbinder.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OrderCenterActivity_ViewBinder implements ViewBinder<OrderCenterActivity> {
  @Override
  public Unbinder bind(Finder finder, OrderCenterActivity target, Object source) {
    return new OrderCenterActivity_ViewBinding<>(target, finder, source);
  }
}
