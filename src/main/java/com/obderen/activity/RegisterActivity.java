/*
 * Drives registration from two buttons. One asks mModel to send a verification code to the typed
 * phone number; the other registers with the name, password, phone and code. Both need the phone
 * number, so onClick checks it before looking at which button was pressed. Toaster turns each
 * answer into a toast, and it closes the screen only after a registration.
 */
package com.obderen.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obderen.App;
import com.obderen.BaseActivity;
import com.obderen.R;
import com.obderen.mvp.Impl.BusinessModelImp;
import com.obderen.mvp.model.BusinessModel;

import rx.Subscriber;

/**
 * Registers a shop account: the phone gets a verification code, and the account takes the shop's
 * name and a password. Back on the login screen the new account logs in.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    protected EditText mEtPhone;
    protected EditText mEtCode;
    private EditText mEtName;
    protected EditText mEtPassword;
    /**
     * A single model serves both requests for the life of the activity.
     */
    protected final BusinessModel mModel = new BusinessModelImp();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithoutInjection(R.layout.activity_register);
        mEtPhone = (EditText) findViewById(R.id.et_register_phone);
        mEtCode = (EditText) findViewById(R.id.et_register_code);
        mEtName = (EditText) findViewById(R.id.et_register_name);
        mEtPassword = (EditText) findViewById(R.id.et_register_password);
        findViewById(R.id.bt_register_send_code).setOnClickListener(this);
        findViewById(R.id.bt_register_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The check runs on every click, so sending a code also needs a phone number; any other
        // view id that reaches here is stopped too when the field is empty.
        String phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            App.showShortToast("请输入手机号");
            return;
        }
        switch (v.getId()) {
            case R.id.bt_register_send_code:
                // done is false, so the screen stays open for the code to be typed in.
                getCompositeSubscription().add(mModel.sendVerifyCode(phone).subscribe(new Toaster("验证码已发送", false)));
                break;
            case R.id.bt_register_submit:
                String code = mEtCode.getText().toString().trim();
                String name = mEtName.getText().toString().trim();
                // Unlike the other fields, the password is not trimmed.
                String password = mEtPassword.getText().toString();
                if (TextUtils.isEmpty(code) || TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
                    App.showShortToast("请填写完整的注册信息");
                    return;
                }
                // done is true, so a successful registration closes the screen.
                getCompositeSubscription().add(mModel.register(name, password, phone, code).subscribe(new Toaster("注册成功，请登录", true)));
                break;
            default:
                break;
        }
    }

    /** Shows the server's answer; done closes the screen after a success. */
    class Toaster extends Subscriber<Boolean> {
        private final String mSuccess;
        private final boolean mDone;

        Toaster(String success, boolean done) {
            mSuccess = success;
            mDone = done;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // On an error the screen stays open and shows the server's message; for the code
            // request, a new tap sends again.
            App.showShortToast(e.getMessage());
        }

        @Override
        public void onNext(Boolean ok) {
            // The Boolean is not read: any onNext counts as success.
            App.showShortToast(mSuccess);
            if (mDone) {
                finish();
            }
        }
    }
}
