/*
 * Lets ButterKnife bind a NewMeterardActivity. bind builds a NewMeterardActivity_ViewBinding,
 * which fills the views at once, and returns it as the Unbinder.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NewMeterardActivity_ViewBinder implements ViewBinder<NewMeterardActivity> {
  @Override
  public Unbinder bind(Finder finder, NewMeterardActivity target, Object source) {
    return new NewMeterardActivity_ViewBinding<>(target, finder, source);
  }
}
