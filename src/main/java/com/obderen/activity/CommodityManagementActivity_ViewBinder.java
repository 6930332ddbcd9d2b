/*
 * Entry point the binding library calls to bind a CommodityManagementActivity; it only builds the
 * ViewBinding, which does the view lookups and is handed back as the Unbinder.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binds the views of CommodityManagementActivity through CommodityManagementActivity_ViewBinding.
 */
public final class CommodityManagementActivity_ViewBinder implements ViewBinder<CommodityManagementActivity> {
  @Override
  public Unbinder bind(final Finder finder, final CommodityManagementActivity target, Object source) {
    return new CommodityManagementActivity_ViewBinding<>(target, finder, source);
  }
}
