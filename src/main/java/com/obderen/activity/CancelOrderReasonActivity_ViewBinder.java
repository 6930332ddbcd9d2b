/*
 * Creates the binding for a CancelOrderReasonActivity; the returned Unbinder clears that binding's
 * view fields.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CancelOrderReasonActivity_ViewBinder implements ViewBinder<CancelOrderReasonActivity> {
  @Override
  public Unbinder bind(Finder finder, CancelOrderReasonActivity target, Object source) {
    return new CancelOrderReasonActivity_ViewBinding<>(target, finder, source);
  }
}
