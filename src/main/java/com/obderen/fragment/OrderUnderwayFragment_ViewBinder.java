/*
 * Hands ButterKnife a new OrderUnderwayFragment_ViewBinding for the target; the Unbinder it
 * returns clears those views.
 */
package com.obderen.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OrderUnderwayFragment_ViewBinder implements ViewBinder<OrderUnderwayFragment> {
  @Override
  public Unbinder bind(Finder finder, OrderUnderwayFragment target, Object source) {
    return new OrderUnderwayFragment_ViewBinding<>(target, finder, source);
  }
}
