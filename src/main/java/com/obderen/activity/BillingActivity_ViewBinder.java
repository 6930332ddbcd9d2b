/*
 * Butter Knife binder for BillingActivity: bind wraps the target, finder and source in a new
 * BillingActivity_ViewBinding and returns it as the Unbinder.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BillingActivity_ViewBinder implements ViewBinder<BillingActivity> {
  @Override public Unbinder bind(Finder finder, BillingActivity target, Object source) {
    return new BillingActivity_ViewBinding<>(target, finder, source);
  }
}
