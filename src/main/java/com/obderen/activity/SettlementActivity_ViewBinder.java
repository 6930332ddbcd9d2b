package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Butter Knife binder that creates the view binding for SettlementActivity.
 */
public final class SettlementActivity_ViewBinder implements ViewBinder<SettlementActivity> {
  @Override public Unbinder bind(Finder finder, SettlementActivity target, Object source) {
    return new SettlementActivity_ViewBinding<>(target, finder, source);
  }
}
