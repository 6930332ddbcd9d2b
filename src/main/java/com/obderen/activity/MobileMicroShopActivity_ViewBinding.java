package com.obderen.activity;

import butterknife.internal.Finder;

/**
 * Fills the toolbar, progress bar and web view fields that MobileMicroShopActivity has from
 * BindTOAccountActivity.
 */
public class MobileMicroShopActivity_ViewBinding<T extends MobileMicroShopActivity> extends BindTOAccountActivity_ViewBinding<T> {

  public MobileMicroShopActivity_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);
  }
}
