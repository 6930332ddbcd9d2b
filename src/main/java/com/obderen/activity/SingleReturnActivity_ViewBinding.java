package com.obderen.activity;

import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

/**
 * Binds the title bar and the list of lines of a SingleReturnActivity. Every lookup is required,
 * so a missing id or a wrong view type fails during construction.
 */
public class SingleReturnActivity_ViewBinding<T extends SingleReturnActivity> implements Unbinder {
  protected T target;

  public SingleReturnActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mToolbar = finder.findRequiredViewAsType(source, R.id.tb_title, "field 'mToolbar'", Toolbar.class);
    target.mReturnList = finder.findRequiredViewAsType(source, R.id.lv_return_goods, "field 'mReturnList'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mReturnList = null;

    this.target = null;
  }
}
