/*
 * Hands ButterKnife a new OrderUnconfirmedFragment_ViewBinding for the target; the Unbinder it
 * returns clears those views.
 */
package com.obderen.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OrderUnconfirmedFragment_ViewBinder implements ViewBinder<OrderUnconfirmedFragment> {
  @Override
  public Unbinder bind(Finder finder, OrderUnconfirmedFragment target, Object source) {
    return new OrderUnconfirmedFragment_ViewBinding<>(target, finder, source);
  }
}
