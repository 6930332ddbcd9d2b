/*
 * Fills MetercardActivity's five @BindView fields by id from the source and clears them again on
 * unbind.
 */
package com.obderen.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

public class MetercardActivity_ViewBinding<T extends MetercardActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required: a missing view or one of another type fails, naming the field in the
   * message. The ids match MetercardActivity's annotations.
   */
  public MetercardActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mToolbar = finder.findRequiredViewAsType(source, R.id.tb_title, "field 'mToolbar'", Toolbar.class);
    target.mBNewAdd = finder.findRequiredViewAsType(source, R.id.btn_meter_newadd, "field 'mBNewAdd'", Button.class);
    target.mMeterCard = finder.findRequiredViewAsType(source, R.id.rl_meter_card, "field 'mMeterCard'", RecyclerView.class);
    target.mNewMetercard = finder.findRequiredViewAsType(source, R.id.rl_new_metercard, "field 'mNewMetercard'", RelativeLayout.class);
    target.mTvChargeRecords = finder.findRequiredViewAsType(source, R.id.tv_remember, "field 'mTvChargeRecords'", TextView.class);
  }

  /**
   * Nulls each bound field and then the target, so calling it a second time throws
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mBNewAdd = null;
    target.mMeterCard = null;
    target.mNewMetercard = null;
    target.mTvChargeRecords = null;

    this.target = null;
  }
}
