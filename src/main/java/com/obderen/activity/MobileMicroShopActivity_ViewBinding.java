package com.obderen.activity;

import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

/**
 * Fills the toolbar, progress bar and web view fields of MobileMicroShopActivity.
 */
public class MobileMicroShopActivity_ViewBinding<T extends MobileMicroShopActivity> implements Unbinder {
  protected T target;

  public MobileMicroShopActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mToolbar = finder.findRequiredViewAsType(source, R.id.tb_title, "field 'mToolbar'", Toolbar.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.pb_progress, "field 'progressBar'", ProgressBar.class);
    target.mMicroShop = finder.findRequiredViewAsType(source, R.id.wv_mobile_micro_shop, "field 'mMicroShop'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.progressBar = null;
    target.mMicroShop = null;

    this.target = null;
  }
}
