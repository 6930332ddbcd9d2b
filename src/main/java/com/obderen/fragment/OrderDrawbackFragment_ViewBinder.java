/*
 * Answers ButterKnife's bind request for an OrderDrawbackFragment by building an
 * OrderDrawbackFragment_ViewBinding over the given finder and source, returned as the Unbinder.
 */
package com.obderen.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OrderDrawbackFragment_ViewBinder implements ViewBinder<OrderDrawbackFragment> {
  @Override
  public Unbinder bind(Finder finder, OrderDrawbackFragment target, Object source) {
    return new OrderDrawbackFragment_ViewBinding<>(target, finder, source);
  }
}
