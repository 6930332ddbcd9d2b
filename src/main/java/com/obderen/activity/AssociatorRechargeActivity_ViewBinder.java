/*
 * Lets ButterKnife bind an AssociatorRechargeActivity by handing target, finder and source to a
 * new AssociatorRechargeActivity_ViewBinding, returned as the Unbinder.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AssociatorRechargeActivity_ViewBinder implements ViewBinder<AssociatorRechargeActivity> {
  @Override
  public Unbinder bind(Finder finder, AssociatorRechargeActivity target, Object source) {
    return new AssociatorRechargeActivity_ViewBinding<>(target, finder, source);
  }
}
