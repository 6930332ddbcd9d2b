/*
 * Changes the password by sending the old password and the new one twice to
 * BusinessModelImp.modifypsw, after a local check that none of the three is empty. A success shows
 * a toast and closes the screen; a failure shows the error message and leaves the screen open.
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
import com.obderen.helper.ToolbarHelper;
import com.obderen.mvp.Impl.BusinessModelImp;

import rx.Subscriber;

/**
 * Changes the account's password: the old one, then the new one twice.
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtOld;
    private EditText mEtNew;
    private EditText mEtRepeat;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithoutInjection(R.layout.activity_modify_password);
        // Hides the toolbar's right-hand button and routes its clicks, back included, to onClick.
        ToolbarHelper toolbarHelper = new ToolbarHelper(this);
        toolbarHelper.setMoreRightInvisible();
        toolbarHelper.setOnClickListener(this);
        toolbarHelper.setTitle(R.string.modify_password);
        mEtOld = (EditText) findViewById(R.id.et_old_password);
        mEtNew = (EditText) findViewById(R.id.et_new_password);
        mEtRepeat = (EditText) findViewById(R.id.et_repeat_password);
        findViewById(R.id.bt_modify_password_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tool_bar_back:
                finish();
                break;
            case R.id.bt_modify_password_confirm:
                // The passwords are read untrimmed, so spaces count as part of them.
                String old = mEtOld.getText().toString();
                String newPassword = mEtNew.getText().toString();
                String repeat = mEtRepeat.getText().toString();
                // Only emptiness is checked here; the two new entries are not compared with each
                // other in this method, and all three go to modifypsw.
                if (TextUtils.isEmpty(old) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(repeat)) {
                    App.showShortToast("请输入原密码和新密码");
                    return;
                }
                // A new BusinessModelImp is made on each tap, and the request's subscription is
                // added to the activity's composite subscription.
                getCompositeSubscription().add(new BusinessModelImp().modifypsw(old, newPassword, repeat)
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                App.showShortToast(e.getMessage());
                            }

                            @Override
                            public void onNext(Boolean ok) {
                                App.showShortToast("密码修改成功");
                                finish();
                            }
                        }));
                break;
            default:
                break;
        }
    }
}
