/*
 * Fills the six @BindView fields of ExpenditureItemDetailActivity from source, and sets them back
 * to null on unbind. Unbind can run only once.
 */
package com.obderen.activity;

import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

public class ExpenditureItemDetailActivity_ViewBinding<T extends ExpenditureItemDetailActivity> implements Unbinder {
  protected T target;


  /**
   * Each lookup fails if its id is missing or the view has another class, so the layout must keep
   * these ids and widget types.
   */
  public ExpenditureItemDetailActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mDate = finder.findRequiredViewAsType(source, R.id.tv_date, "field 'mDate'", TextView.class);
    target.mExpenditureName = finder.findRequiredViewAsType(source, R.id.tv_expenditure_name, "field 'mExpenditureName'", TextView.class);
    target.mExpenditureMoney = finder.findRequiredViewAsType(source, R.id.tv_expenditure_money, "field 'mExpenditureMoney'", TextView.class);
    target.mRemarks = finder.findRequiredViewAsType(source, R.id.tv_remarks_content, "field 'mRemarks'", TextView.class);
    target.mDelete = finder.findRequiredViewAsType(source, R.id.bt_delete, "field 'mDelete'", Button.class);
    target.mModify = finder.findRequiredViewAsType(source, R.id.bt_modify, "field 'mModify'", Button.class);
  }

  /**
   * Throws if called again, because target is set to null at the end. Afterwards the activity's
   * view fields are null.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDate = null;
    target.mExpenditureName = null;
    target.mExpenditureMoney = null;
    target.mRemarks = null;
    target.mDelete = null;
    target.mModify = null;

    this.target = null;
  }
}
