/*
 * Broadcast intent that carries a changed member under the "user" extra, which getUser reads back.
 */
package com.obderen.Intent;

import android.content.Intent;

import com.obderen.bean.user.User;

public class MemberChangedIntent  extends Intent{
    public static String ACTION = "Action_Member_Changed";

    public MemberChangedIntent(User user) {
        super(ACTION);
        putExtra("user", user);
    }

    public User getUser() {
        return getParcelableExtra("user");
    }

}
