/*
 * Lets Butter Knife bind a MyFragment: bind passes the fragment, finder and source to a new
 * MyFragment_ViewBinding and returns it as the Unbinder.
 */
package com.obderen.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyFragment_ViewBinder implements ViewBinder<MyFragment> {
  @Override public Unbinder bind(Finder finder, MyFragment target, Object source) {
    return new MyFragment_ViewBinding<>(target, finder, source);
  }
}
