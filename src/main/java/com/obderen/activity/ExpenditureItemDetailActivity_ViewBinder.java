/*
 * Gives ButterKnife the binding for ExpenditureItemDetailActivity by building an
 * ExpenditureItemDetailActivity_ViewBinding over the target and source.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ExpenditureItemDetailActivity_ViewBinder implements ViewBinder<ExpenditureItemDetailActivity> {
  @Override public Unbinder bind(Finder finder, ExpenditureItemDetailActivity target, Object source) {
    return new ExpenditureItemDetailActivity_ViewBinding<>(target, finder, source);
  }
}
