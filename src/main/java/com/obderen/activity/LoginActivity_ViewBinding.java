/*
 * Fills LoginActivity's six @BindView fields by id from the source and clears them again on
 * unbind.
 */
package com.obderen.activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  public LoginActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mBtnLogin = finder.findRequiredViewAsType(source, R.id.btn_login_login, "field 'mBtnLogin'", Button.class);
    target.mTvForgetPassword = finder.findRequiredViewAsType(source, R.id.tv_login_forget_password, "field 'mTvForgetPassword'", TextView.class);
    target.mTvExperienceAccount = finder.findRequiredViewAsType(source, R.id.tv_login_experience_account, "field 'mTvExperienceAccount'", TextView.class);
    target.mTvRegister = finder.findRequiredViewAsType(source, R.id.tv_login_register_account, "field 'mTvRegister'", TextView.class);
    target.mEtMobile = finder.findRequiredViewAsType(source, R.id.et_login_mobile, "field 'mEtMobile'", EditText.class);
    target.mEtPassword = finder.findRequiredViewAsType(source, R.id.et_login_password, "field 'mEtPassword'", EditText.class);
  }

  /**
   * Clears every bound field and forgets the target, so a second call throws IllegalStateException
   * instead of passing silently.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnLogin = null;
    target.mTvForgetPassword = null;
    target.mTvExperienceAccount = null;
    target.mTvRegister = null;
    target.mEtMobile = null;
    target.mEtPassword = null;

    this.target = null;
  }
}
