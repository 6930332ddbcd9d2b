/*
 * Sets AboutActivity's mRlWebsite when constructed and clears it on unbind; unbind nulls target,
 * so a second unbind throws.
 */
package com.obderen.activity;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

/**
 * Fills the official website row of AboutActivity.
 */
public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
  protected T target;

  public AboutActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails instead of leaving the field null when the view is missing or
    // of another type.
    target.mRlWebsite = finder.findRequiredViewAsType(source, R.id.rl_about_official_website, "field 'mRlWebsite'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRlWebsite = null;

    this.target = null;
  }
}
