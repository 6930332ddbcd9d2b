/*
 * Butter Knife entry point: bind wraps target and source in a new
 * SelectMemberActivity_ViewBinding, which is also the returned Unbinder.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SelectMemberActivity_ViewBinder implements ViewBinder<SelectMemberActivity> {
  @Override public Unbinder bind(Finder finder, SelectMemberActivity target, Object source) {
    return new SelectMemberActivity_ViewBinding<>(target, finder, source);
  }
}
