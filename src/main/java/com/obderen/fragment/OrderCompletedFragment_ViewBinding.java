/*
 * Looks up the fragment's list, refresh layout and empty-state layout by id when constructed, each
 * required to exist with the given type, and nulls them again in unbind(). Each binding serves one
 * cycle: unbind() drops the target, so calling it a second time throws IllegalStateException.
 */
package com.obderen.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

public class OrderCompletedFragment_ViewBinding<T extends OrderCompletedFragment> implements
    Unbinder {
  protected T target;

  public OrderCompletedFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.pullRl = finder.findRequiredViewAsType(source, R.id.rv_order, "field 'pullRl'", RecyclerView.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.tvNoOrder = finder.findRequiredViewAsType(source, R.id.tv_no_order, "field 'tvNoOrder'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind() has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pullRl = null;
    target.refreshLayout = null;
    target.tvNoOrder = null;

    this.target = null;
  }
}
