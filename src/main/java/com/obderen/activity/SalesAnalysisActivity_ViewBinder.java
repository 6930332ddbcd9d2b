/*
 * Gives Butter Knife a binder for SalesAnalysisActivity: each bind call builds a
 * SalesAnalysisActivity_ViewBinding from the target and the view source.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SalesAnalysisActivity_ViewBinder implements ViewBinder<SalesAnalysisActivity> {
  @Override
  public Unbinder bind(Finder finder, SalesAnalysisActivity target, Object source) {
    return new SalesAnalysisActivity_ViewBinding<>(target, finder, source);
  }
}
