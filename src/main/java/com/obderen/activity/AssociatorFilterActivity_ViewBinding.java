/*
 * Fills the activity's nine @BindView fields by looking up each view id in the source when the
 * binding is created, and unbind nulls those fields again. The binding keeps the target until
 * unbind, and a second unbind call fails because the target is already gone.
 */
package com.obderen.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class AssociatorFilterActivity_ViewBinding<T extends AssociatorFilterActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, and unbind uses it to detect a repeated call.
   */
  protected T target;

  /**
   * findRequiredViewAsType fails if a view id is missing from the source or has the wrong type,
   * and the quoted field name appears in that error; each of the nine fields must be found.
   */
  public AssociatorFilterActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTabGrade = finder.findRequiredViewAsType(source, R.id.tab_layout_grade, "field 'mTabGrade'", TagFlowLayout.class);
    target.mTabGroup = finder.findRequiredViewAsType(source, R.id.tab_layout_group, "field 'mTabGroup'", TagFlowLayout.class);
    target.mTabTab = finder.findRequiredViewAsType(source, R.id.tab_layout_tab, "field 'mTabTab'", TagFlowLayout.class);
    target.mTabBirthday = finder.findRequiredViewAsType(source, R.id.tab_layout_birthday, "field 'mTabBirthday'", TagFlowLayout.class);
    target.mTabSaves = finder.findRequiredViewAsType(source, R.id.tab_layout_saves, "field 'mTabSaves'", TagFlowLayout.class);
    target.mTabConsumptionRecords = finder.findRequiredViewAsType(source, R.id.tab_layout_consumption_records, "field 'mTabConsumptionRecords'", TagFlowLayout.class);
    target.mTabConsumptionMoney = finder.findRequiredViewAsType(source, R.id.tab_layout_consumption_money, "field 'mTabConsumptionMoney'", TagFlowLayout.class);
    target.mClearSelected = finder.findRequiredViewAsType(source, R.id.tv_clear_selected, "field 'mClearSelected'", TextView.class);
    target.mConfirm = finder.findRequiredViewAsType(source, R.id.tv_confirm, "field 'mConfirm'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabGrade = null;
    target.mTabGroup = null;
    target.mTabTab = null;
    target.mTabBirthday = null;
    target.mTabSaves = null;
    target.mTabConsumptionRecords = null;
    target.mTabConsumptionMoney = null;
    target.mClearSelected = null;
    target.mConfirm = null;

    // Dropping the target lets the activity be garbage-collected even if this binding is still
    // referenced.
    this.target = null;
  }
}
