/*
 * Implements ButterKnife's ViewBinder for NewMemberActivity by building a
 * NewMemberActivity_ViewBinding from the target, Finder and source and returning it as the
 * Unbinder.
 */
package com.obderen.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NewMemberActivity_ViewBinder implements ViewBinder<NewMemberActivity>
{
    @Override
    public Unbinder bind(Finder finder, NewMemberActivity target, Object source)
    {
        return new NewMemberActivity_ViewBinding<>(target, finder, source);
    }
}
