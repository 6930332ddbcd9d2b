/*
 * ButterKnife binder for NewCommodityActivity: bind returns a NewCommodityActivity_ViewBinding
 * built from the target, finder and source as the Unbinder.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NewCommodityActivity_ViewBinder implements ViewBinder<NewCommodityActivity> {
  @Override public Unbinder bind(Finder finder, NewCommodityActivity target, Object source) {
    return new NewCommodityActivity_ViewBinding<>(target, finder, source);
  }
}
