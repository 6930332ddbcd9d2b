/*
 * Finds the search EditText and the member ListView in the source and stores them in the
 * SelectMemberActivity target's fields; unbind nulls both fields and the target, so a second
 * unbind finds target null and throws IllegalStateException.
 */
package com.obderen.activity;

import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

public class SelectMemberActivity_ViewBinding<T extends SelectMemberActivity> implements Unbinder {
  protected T target;

  public SelectMemberActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mSearch = finder.findRequiredViewAsType(source, R.id.et_select_associator, "field 'mSearch'", EditText.class);
    target.mMemberList = finder.findRequiredViewAsType(source, R.id.lv_select_member, "field 'mMemberList'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSearch = null;
    target.mMemberList = null;

    this.target = null;
  }
}
