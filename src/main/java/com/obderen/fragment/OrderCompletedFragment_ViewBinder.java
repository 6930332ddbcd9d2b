/*
 * Gives ButterKnife a new OrderCompletedFragment_ViewBinding for the fragment and source, which
 * fills in the fragment's views as it is built.
 */
package com.obderen.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OrderCompletedFragment_ViewBinder implements ViewBinder<OrderCompletedFragment> {
  @Override
  public Unbinder bind(Finder finder, OrderCompletedFragment target, Object source) {
    return new OrderCompletedFragment_ViewBinding<>(target, finder, source);
  }
}
