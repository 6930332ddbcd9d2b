/*
 * Butter Knife hook that binds UnBindTOAccountActivity's views by creating an
 * UnBindTOAccountActivity_ViewBinding for the given target and source.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UnBindTOAccountActivity_ViewBinder implements ViewBinder<UnBindTOAccountActivity> {
  @Override
  public Unbinder bind(Finder finder, UnBindTOAccountActivity target, Object source) {
    return new UnBindTOAccountActivity_ViewBinding<>(target, finder, source);
  }
}
