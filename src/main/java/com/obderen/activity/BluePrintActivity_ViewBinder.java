/*
 * Butter Knife binder for BluePrintActivity: each bind call builds a fresh
 * BluePrintActivity_ViewBinding over the given source and returns it as the Unbinder.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BluePrintActivity_ViewBinder implements ViewBinder<BluePrintActivity> {
  @Override public Unbinder bind(Finder finder, BluePrintActivity target, Object source) {
    return new BluePrintActivity_ViewBinding<>(target, finder, source);
  }
}
