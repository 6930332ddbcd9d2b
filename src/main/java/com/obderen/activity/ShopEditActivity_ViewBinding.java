/*
 * Finds the input field and its counter label of ShopEditActivity in a source and assigns them to
 * the activity's fields; unbind nulls both and may run only once.
 */
package com.obderen.activity;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

public class ShopEditActivity_ViewBinding<T extends ShopEditActivity> implements Unbinder {
  protected T target;


  public ShopEditActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Throws if either id is absent from the layout or belongs to another view type.
    target.mEtInput = finder.findRequiredViewAsType(source, R.id.et_shop_edit_input, "field 'mEtInput'", EditText.class);
    target.mTvInputCount = finder.findRequiredViewAsType(source, R.id.tv_shop_edit_input_count, "field 'mTvInputCount'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws rather than being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtInput = null;
    target.mTvInputCount = null;

    this.target = null;
  }
}
