/*
 * Assigns each view field of a BillDailyAnalysisFragment in the constructor, looking it up from
 * the source through the Finder, and unbind later sets those same fields to null. The target
 * reference is kept only between these two calls, so unbind is expected to run once.
 */
package com.obderen.fragment;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

/**
 * Generic in T, so the same binding also serves subclasses of the fragment.
 */
public class BillDailyAnalysisFragment_ViewBinding<T extends BillDailyAnalysisFragment> implements Unbinder {
  protected T target;

  public BillDailyAnalysisFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType looks up the id in the source and casts the view to the given class;
    // the quoted field name is used in the error when the view is missing or of another type.
    target.mDatePicker = finder.findRequiredViewAsType(source, R.id.ll_date_picker, "field 'mDatePicker'", LinearLayout.class);
    target.mStartDate = finder.findRequiredViewAsType(source, R.id.tv_from, "field 'mStartDate'", TextView.class);
    target.mEndDate = finder.findRequiredViewAsType(source, R.id.tv_to, "field 'mEndDate'", TextView.class);
    target.mQuery = finder.findRequiredViewAsType(source, R.id.bt_query, "field 'mQuery'", Button.class);
    target.mSankeConsumption = finder.findRequiredViewAsType(source, R.id.tv__sanke_consumption, "field 'mSankeConsumption'", TextView.class);
    target.mMemberConsumption = finder.findRequiredViewAsType(source, R.id.tv_member_consumption, "field 'mMemberConsumption'", TextView.class);
    target.mMemberSaves = finder.findRequiredViewAsType(source, R.id.tv_member_saves, "field 'mMemberSaves'", TextView.class);
    target.mTotalIncome = finder.findRequiredViewAsType(source, R.id.tv_total_income, "field 'mTotalIncome'", TextView.class);
    target.mRlPieChart = finder.findRequiredViewAsType(source, R.id.rl_pie_chart, "field 'mRlPieChart'", RelativeLayout.class);
    target.mRlBarChart = finder.findRequiredViewAsType(source, R.id.rl_bar_chart, "field 'mRlBarChart'", RelativeLayout.class);
    target.mFlPieReplace = finder.findRequiredViewAsType(source, R.id.fl_pieChart, "field 'mFlPieReplace'", FrameLayout.class);
    target.mFlBarReplace = finder.findRequiredViewAsType(source, R.id.fl_barChart, "field 'mFlBarReplace'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds the target already null and throws instead of clearing it again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDatePicker = null;
    target.mStartDate = null;
    target.mEndDate = null;
    target.mQuery = null;
    target.mSankeConsumption = null;
    target.mMemberConsumption = null;
    target.mMemberSaves = null;
    target.mTotalIncome = null;
    target.mRlPieChart = null;
    target.mRlBarChart = null;
    target.mFlPieReplace = null;
    target.mFlBarReplace = null;

    // Dropping the target marks this binding as used and releases the fragment reference.
    this.target = null;
  }
}
