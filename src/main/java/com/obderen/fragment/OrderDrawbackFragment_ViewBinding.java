/*
 * Fills the three view fields of an OrderDrawbackFragment from a root view and clears them again.
 * Each lookup asks the Finder for a required view of the given id and class. The list field pullRl
 * takes the view of id rv_order. unbind nulls the fields and drops the target, so a second call
 * throws IllegalStateException.
 */
package com.obderen.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

public class OrderDrawbackFragment_ViewBinding<T extends OrderDrawbackFragment> implements Unbinder {
  protected T target;

  public OrderDrawbackFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.pullRl = finder.findRequiredViewAsType(source, R.id.rv_order, "field 'pullRl'", RecyclerView.class);
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.tvNoOrder = finder.findRequiredViewAsType(source, R.id.tv_no_order, "field 'tvNoOrder'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pullRl = null;
    target.refreshLayout = null;
    target.tvNoOrder = null;

    this.target = null;
  }
}
