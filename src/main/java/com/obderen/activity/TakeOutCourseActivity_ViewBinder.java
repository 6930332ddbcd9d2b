/*
 * Lets ButterKnife create a TakeOutCourseActivity_ViewBinding for the target, returned as the
 * Unbinder that later clears the fields.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TakeOutCourseActivity_ViewBinder implements ViewBinder<TakeOutCourseActivity> {
  @Override
  public Unbinder bind(Finder finder, TakeOutCourseActivity target, Object source) {
    return new TakeOutCourseActivity_ViewBinding<>(target, finder, source);
  }
}
