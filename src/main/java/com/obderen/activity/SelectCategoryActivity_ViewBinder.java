/*
 * Butter Knife entry point: bind wraps target and source in a new
 * SelectCategoryActivity_ViewBinding, which is also the returned Unbinder.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SelectCategoryActivity_ViewBinder implements ViewBinder<SelectCategoryActivity> {
  @Override public Unbinder bind(Finder finder, SelectCategoryActivity target, Object source) {
    return new SelectCategoryActivity_ViewBinding<>(target, finder, source);
  }
}
