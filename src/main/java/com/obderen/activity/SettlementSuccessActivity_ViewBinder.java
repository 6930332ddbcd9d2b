package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Butter Knife binder that creates the view binding for SettlementSuccessActivity.
 */
public final class SettlementSuccessActivity_ViewBinder implements ViewBinder<SettlementSuccessActivity> {
  @Override public Unbinder bind(Finder finder, SettlementSuccessActivity target, Object source) {
    return new SettlementSuccessActivity_ViewBinding<>(target, finder, source);
  }
}
