/*
 * Hands ButterKnife a factory whose bind wraps the fragment, the finder and the view source in a
 * TakeOutFragment_ViewBinding and returns it as the Unbinder.
 */
package com.obderen.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TakeOutFragment_ViewBinder implements ViewBinder<com.obderen.fragment.TakeOutFragment> {
  @Override
  public Unbinder bind(Finder finder, com.obderen.fragment.TakeOutFragment target,
      Object source) {
    return new com.obderen.fragment.TakeOutFragment_ViewBinding<>(target, finder, source);
  }
}
