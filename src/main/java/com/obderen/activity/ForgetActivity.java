/*
 * Reuses RegisterActivity's layout and fields for a password reset. After the parent's setup it
 * retitles the screen, hides the name field and changes the password hint. Only the submit button
 * is handled here; every other click goes to the parent.
 */
package com.obderen.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obderen.App;
import com.obderen.R;

/**
 * Sets a new password for a registered phone, with the verification code sent to it: the
 * registration form without the shop's name.
 */
public class ForgetActivity extends RegisterActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_register_title)).setText("找回密码");
        findViewById(R.id.et_register_name).setVisibility(View.GONE);
        mEtPassword.setHint("新密码");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.bt_register_submit) {
            super.onClick(v);
            return;
        }
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        // Unlike phone and code, the password is not trimmed, so leading or trailing spaces stay
        // part of it.
        String password = mEtPassword.getText().toString();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
            App.showShortToast("请填写手机号、验证码和新密码");
            return;
        }
        getCompositeSubscription().add(mModel.retrieve(phone, password, code).subscribe(new Toaster("密码已重置，请登录", true)));
    }
}
