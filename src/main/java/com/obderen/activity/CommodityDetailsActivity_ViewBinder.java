/*
 * Connects CommodityDetailsActivity to its view binding: bind builds a
 * CommodityDetailsActivity_ViewBinding that fills the activity's bound fields from source and
 * returns it as the Unbinder that later clears them.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CommodityDetailsActivity_ViewBinder implements ViewBinder<CommodityDetailsActivity> {
  @Override
  public Unbinder bind(final Finder finder, final CommodityDetailsActivity target, Object source) {
    return new CommodityDetailsActivity_ViewBinding<>(target, finder, source);
  }
}
