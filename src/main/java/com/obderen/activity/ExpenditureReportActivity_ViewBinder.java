/*
 * Lets ButterKnife bind ExpenditureReportActivity by returning a new
 * ExpenditureReportActivity_ViewBinding for the given target and source.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ExpenditureReportActivity_ViewBinder implements ViewBinder<ExpenditureReportActivity> {
  @Override public Unbinder bind(Finder finder, ExpenditureReportActivity target, Object source) {
    return new ExpenditureReportActivity_ViewBinding<>(target, finder, source);
  }
}
