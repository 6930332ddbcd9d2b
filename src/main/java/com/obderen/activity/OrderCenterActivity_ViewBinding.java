/*
 * Fills the four view fields of OrderCenterActivity by resource id through the Finder and clears
 * them again in unbind. unbind releases the target last and throws if called a second time. A
 * required view that is missing or of the wrong type fails with a message naming the quoted field.
 */
package com.obderen.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

public class OrderCenterActivity_ViewBinding<T extends OrderCenterActivity> implements Unbinder {
  protected T target;

  public OrderCenterActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvSetting = finder.findRequiredViewAsType(source, R.id.tv_setting, "field 'tvSetting'", TextView.class);
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.tb_title, "field 'mToolbar'", Toolbar.class);
    target.tlMain = finder.findRequiredViewAsType(source, R.id.tlMain, "field 'tlMain'", TabLayout.class);
    target.vpMain = finder.findRequiredViewAsType(source, R.id.vpMain, "field 'vpMain'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvSetting = null;
    target.mToolbar = null;
    target.tlMain = null;
    target.vpMain = null;

    this.target = null;
  }
}
