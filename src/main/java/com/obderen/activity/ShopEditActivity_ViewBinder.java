/*
 * Lets ButterKnife bind a ShopEditActivity by creating a ShopEditActivity_ViewBinding, which does
 * the lookups in its constructor and serves as the Unbinder.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShopEditActivity_ViewBinder implements ViewBinder<ShopEditActivity> {
  @Override public Unbinder bind(Finder finder, ShopEditActivity target, Object source) {
    return new ShopEditActivity_ViewBinding<>(target, finder, source);
  }
}
