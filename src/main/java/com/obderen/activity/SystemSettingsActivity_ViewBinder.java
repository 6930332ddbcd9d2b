/*
 * Lets ButterKnife create a SystemSettingsActivity_ViewBinding for the target, returned as the
 * Unbinder that later clears the fields.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SystemSettingsActivity_ViewBinder implements ViewBinder<SystemSettingsActivity> {
  @Override
  public Unbinder bind(Finder finder, SystemSettingsActivity target, Object source) {
    return new SystemSettingsActivity_ViewBinding<>(target, finder, source);
  }
}
