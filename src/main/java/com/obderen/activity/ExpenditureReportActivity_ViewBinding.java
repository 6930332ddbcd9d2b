/*
 * Binds ExpenditureReportActivity's fragment container and tab layout by id when constructed and
 * nulls both in unbind. The target field serves as the bound-or-cleared flag.
 */
package com.obderen.activity;

import android.support.design.widget.TabLayout;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

/**
 * Fills ExpenditureReportActivity's bound views: the fragment's container and the tabs.
 */
public class ExpenditureReportActivity_ViewBinding<T extends ExpenditureReportActivity> implements Unbinder {
  protected T target;

  public ExpenditureReportActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.container = finder.findRequiredViewAsType(source, R.id.fl_container, "field 'container'", FrameLayout.class);
    target.mTabLayout = finder.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws here rather than clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.container = null;
    target.mTabLayout = null;

    this.target = null;
  }
}
