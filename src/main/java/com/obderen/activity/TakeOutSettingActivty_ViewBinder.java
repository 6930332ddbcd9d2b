/*
 * Hands Butter Knife a binding for the settings activity: bind creates a
 * TakeOutSettingActivty_ViewBinding, which fills the view fields and is returned as the Unbinder.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TakeOutSettingActivty_ViewBinder implements ViewBinder<TakeOutSettingActivty> {
    @Override
    public Unbinder bind(Finder finder, TakeOutSettingActivty target, Object source) {
        return new TakeOutSettingActivty_ViewBinding<>(target, finder, source);
    }
}
