/*
 * Fills the six view fields of SystemSettingsActivity from the bound source by id and type, and
 * sets them back to null on unbind.
 */
package com.obderen.activity;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

public class SystemSettingsActivity_ViewBinding<T extends SystemSettingsActivity> implements Unbinder {
  protected T target;

  public SystemSettingsActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required, so a layout without one of these ids, or with a view of another
    // type there, fails while binding; the quoted field name goes into that error.
    target.mMyTel = finder.findRequiredViewAsType(source, R.id.tv_my_tel, "field 'mMyTel'", TextView.class);
    target.mCheckUpdate = finder.findRequiredViewAsType(source, R.id.rl_check_for_updates, "field 'mCheckUpdate'", RelativeLayout.class);
    target.mRlPassword = finder.findRequiredViewAsType(source, R.id.rl_password, "field 'mRlPassword'", RelativeLayout.class);
    target.mRlAbout = finder.findRequiredViewAsType(source, R.id.rl_about_us, "field 'mRlAbout'", RelativeLayout.class);
    target.mTvVersion = finder.findRequiredViewAsType(source, R.id.tv_setting_version, "field 'mTvVersion'", TextView.class);
    target.mTvRemind = finder.findRequiredViewAsType(source, R.id.tv_remind, "field 'mTvRemind'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMyTel = null;
    target.mCheckUpdate = null;
    target.mRlPassword = null;
    target.mRlAbout = null;
    target.mTvVersion = null;
    target.mTvRemind = null;

    this.target = null;
  }
}
