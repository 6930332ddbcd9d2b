/*
 * Butter Knife entry point for BindTakeOutActivity. bind returns a
 * BindTakeOutActivity_ViewBinding, which does the lookups in its constructor and clears them later
 * in unbind.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BindTakeOutActivity_ViewBinder implements ViewBinder<BindTakeOutActivity> {
  @Override
  public Unbinder bind(Finder finder, BindTakeOutActivity target, Object source) {
    return new BindTakeOutActivity_ViewBinding<BindTakeOutActivity>(target, finder, source);
  }
}
