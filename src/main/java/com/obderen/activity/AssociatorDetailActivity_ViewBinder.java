package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * ButterKnife binder that creates the AssociatorDetailActivity view binding, which looks up and
 * assigns its bound views.
 */
public final class AssociatorDetailActivity_ViewBinder implements ViewBinder<AssociatorDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, AssociatorDetailActivity target, Object source) {
    return new AssociatorDetailActivity_ViewBinding<>(target, finder, source);
  }
}
