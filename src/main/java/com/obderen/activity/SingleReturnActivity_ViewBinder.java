package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Hands each bind call of a SingleReturnActivity a fresh binding.
 */
public final class SingleReturnActivity_ViewBinder implements ViewBinder<SingleReturnActivity> {
  @Override public Unbinder bind(Finder finder, SingleReturnActivity target, Object source) {
    return new SingleReturnActivity_ViewBinding<>(target, finder, source);
  }
}
