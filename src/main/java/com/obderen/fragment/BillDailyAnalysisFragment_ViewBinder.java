/*
 * Creates the BillDailyAnalysisFragment_ViewBinding that assigns the fragment's view fields from
 * the given source and returns it as the Unbinder.
 */
package com.obderen.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BillDailyAnalysisFragment_ViewBinder implements ViewBinder<BillDailyAnalysisFragment> {
  @Override public Unbinder bind(Finder finder, BillDailyAnalysisFragment target, Object source) {
    return new BillDailyAnalysisFragment_ViewBinding<>(target, finder, source);
  }
}
