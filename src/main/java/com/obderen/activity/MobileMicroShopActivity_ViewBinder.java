/*
 * Lets ButterKnife bind a MobileMicroShopActivity by handing target, finder and source to a new
 * MobileMicroShopActivity_ViewBinding.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MobileMicroShopActivity_ViewBinder implements ViewBinder<MobileMicroShopActivity> {
  @Override public Unbinder bind(Finder finder, MobileMicroShopActivity target, Object source) {
    return new MobileMicroShopActivity_ViewBinding<>(target, finder, source);
  }
}
