package com.obderen.activity;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

/**
 * Binds the toolbar, filter icon, tab row and fragment container of a SalesListActivity. Every
 * lookup is required, so a missing id or a wrong view type fails during construction.
 */
public class SalesListActivity_ViewBinding<T extends SalesListActivity> implements Unbinder {
  protected T target;

  public SalesListActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mToolbar = finder.findRequiredViewAsType(source, R.id.tb_title, "field 'mToolbar'", Toolbar.class);
    target.mSalesFilter = finder.findRequiredViewAsType(source, R.id.iv_filter, "field 'mSalesFilter'", ImageView.class);
    target.mTabLayout = finder.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mFragment = finder.findRequiredViewAsType(source, R.id.fragment, "field 'mFragment'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mSalesFilter = null;
    target.mTabLayout = null;
    target.mFragment = null;

    this.target = null;
  }
}
