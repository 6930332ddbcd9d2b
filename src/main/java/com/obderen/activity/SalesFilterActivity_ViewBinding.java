/*
 * Looks up the four views a SalesFilterActivity needs, two TagFlowLayouts and two TextViews, in
 * the source and stores them in the target's fields when constructed; unbind sets those fields and
 * the held target to null.
 */
package com.obderen.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class SalesFilterActivity_ViewBinding<T extends SalesFilterActivity> implements Unbinder {
  protected T target;

  public SalesFilterActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the source or the view has another
    // type, and the quoted field name is used in that error.
    target.mTabPayStyle = finder.findRequiredViewAsType(source, R.id.tab_layout_birthday, "field 'mTabPayStyle'", TagFlowLayout.class);
    target.mTabConsumeType = finder.findRequiredViewAsType(source, R.id.tab_layout_saves, "field 'mTabConsumeType'", TagFlowLayout.class);
    target.mClearSelected = finder.findRequiredViewAsType(source, R.id.tv_clear_selected, "field 'mClearSelected'", TextView.class);
    target.mConfirm = finder.findRequiredViewAsType(source, R.id.tv_confirm, "field 'mConfirm'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabPayStyle = null;
    target.mTabConsumeType = null;
    target.mClearSelected = null;
    target.mConfirm = null;

    this.target = null;
  }
}
