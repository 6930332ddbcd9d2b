/*
 * Assigns each @BindView field of ExpenditureDetailActivity from the view hierarchy in source, and
 * sets them back to null on unbind. The fields are written directly, so they must stay non-private
 * and keep these ids and widget types.
 */
package com.obderen.activity;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

public class ExpenditureDetailActivity_ViewBinding<T extends ExpenditureDetailActivity> implements Unbinder {
  protected T target;


  /**
   * findRequiredViewAsType fails if the id is not found in source or the view is not of the given
   * class. The quoted field name is what that error reports.
   */
  public ExpenditureDetailActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mToolbar = finder.findRequiredViewAsType(source, R.id.tb_title, "field 'mToolbar'", Toolbar.class);
    target.mReport = finder.findRequiredViewAsType(source, R.id.iv_report, "field 'mReport'", ImageView.class);
    target.mSumMoney = finder.findRequiredViewAsType(source, R.id.tv_sum_expenditure_money, "field 'mSumMoney'", TextView.class);
    target.mSelectDate = finder.findRequiredViewAsType(source, R.id.tv_select_date, "field 'mSelectDate'", TextView.class);
    target.mNoData = finder.findRequiredViewAsType(source, R.id.tv_no_data, "field 'mNoData'", TextView.class);
    target.mPaymentList = finder.findRequiredViewAsType(source, R.id.lv_expenditure_detail, "field 'mPaymentList'", ListView.class);
    target.mWriteANote = finder.findRequiredViewAsType(source, R.id.ll_write_a_note, "field 'mWriteANote'", LinearLayout.class);
  }

  /**
   * A second unbind throws, because the first one sets target to null. After unbind, the
   * activity's view fields are null and must not be used.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mReport = null;
    target.mSumMoney = null;
    target.mSelectDate = null;
    target.mNoData = null;
    target.mPaymentList = null;
    target.mWriteANote = null;

    this.target = null;
  }
}
