/*
 * Gives ButterKnife a factory that binds an AssociatorFilterActivity's views by creating a
 * ViewBinding for the given target and source.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AssociatorFilterActivity_ViewBinder implements ViewBinder<AssociatorFilterActivity> {
  @Override
  public Unbinder bind(Finder finder, AssociatorFilterActivity target, Object source) {
    return new AssociatorFilterActivity_ViewBinding<>(target, finder, source);
  }
}
