/*
 * Fills the four view fields of CancelOrderReasonActivity from source and nulls them again on
 * unbind. Each lookup is by id and casts to the stated class, so a missing or mistyped view fails
 * at bind time. unbind may run only once: it nulls target, and a second call throws.
 */
package com.obderen.activity;

import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;
import com.jaredrummler.materialspinner.MaterialSpinner;

public class CancelOrderReasonActivity_ViewBinding<T extends CancelOrderReasonActivity> implements Unbinder {
  protected T target;

  public CancelOrderReasonActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mToolbar = finder.findRequiredViewAsType(source, R.id.tb_title, "field 'mToolbar'", Toolbar.class);
    target.etInputinfo = finder.findRequiredViewAsType(source, R.id.et_inputinfo, "field 'etInputinfo'", EditText.class);
    target.spinner = finder.findRequiredViewAsType(source, R.id.spinner_reason, "field 'spinner'", MaterialSpinner.class);
    target.confirm = finder.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.etInputinfo = null;
    target.spinner = null;
    target.confirm = null;

    // After this, the activity holds no references to its bound views.
    this.target = null;
  }
}
