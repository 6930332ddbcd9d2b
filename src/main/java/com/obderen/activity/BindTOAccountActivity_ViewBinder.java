/*
 * Butter Knife entry point for BindTOAccountActivity. bind wraps the target, finder and source in
 * a new BindTOAccountActivity_ViewBinding, whose constructor does the view lookups.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BindTOAccountActivity_ViewBinder implements ViewBinder<BindTOAccountActivity> {
  @Override
  public Unbinder bind(Finder finder, BindTOAccountActivity target, Object source) {
    return new BindTOAccountActivity_ViewBinding<BindTOAccountActivity>(target, finder, source);
  }
}
