/*
 * Binds SelectCategoryActivity's single ListView field on construction and nulls it on unbind. A
 * second unbind throws because target is already cleared.
 */
package com.obderen.activity;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

/**
 * Fills SelectCategoryActivity's bound view: the list of categories.
 */
public class SelectCategoryActivity_ViewBinding<T extends SelectCategoryActivity> implements Unbinder {
  protected T target;

  public SelectCategoryActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // A required lookup: if the layout lacks lv_select_category, or that view is not a ListView,
    // construction fails.
    target.mCategoryList = finder.findRequiredViewAsType(source, R.id.lv_select_category, "field 'mCategoryList'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCategoryList = null;

    this.target = null;
  }
}
