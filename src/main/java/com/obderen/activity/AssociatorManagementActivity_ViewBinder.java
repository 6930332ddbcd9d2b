/*
 * ButterKnife ViewBinder that hands the activity and lookup source to a new
 * AssociatorManagementActivity_ViewBinding, which does the view lookups.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AssociatorManagementActivity_ViewBinder implements ViewBinder<AssociatorManagementActivity> {
  @Override public Unbinder bind(final Finder finder, final AssociatorManagementActivity target,
      Object source) {
    return new AssociatorManagementActivity_ViewBinding<>(target, finder, source);
  }
}
