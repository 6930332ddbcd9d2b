/*
 * Lets ButterKnife bind FastSettleAccountActivity by building a
 * FastSettleAccountActivity_ViewBinding for the given target and source.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FastSettleAccountActivity_ViewBinder implements ViewBinder<FastSettleAccountActivity> {
  @Override public Unbinder bind(Finder finder, FastSettleAccountActivity target, Object source) {
    return new FastSettleAccountActivity_ViewBinding<>(target, finder, source);
  }
}
