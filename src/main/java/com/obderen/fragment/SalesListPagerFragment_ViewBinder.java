/*
 * Gives Butter Knife the binder for SalesListPagerFragment; each bind call makes a new view
 * binding for the given target and source.
 */
package com.obderen.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SalesListPagerFragment_ViewBinder implements ViewBinder<SalesListPagerFragment> {
  @Override public Unbinder bind(Finder finder, SalesListPagerFragment target, Object source) {
    return new SalesListPagerFragment_ViewBinding<>(target, finder, source);
  }
}
