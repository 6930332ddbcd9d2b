/*
 * Looks up fourteen views in a NewMemberActivity layout, stores them in that activity's fields,
 * and clears them again when asked. The constructor finds each view by resource id through the
 * Finder. It passes the quoted field name so that a view that is missing or of the wrong type
 * fails with a message naming the field. unbind sets the same fields to null and then lets go of
 * the target, so each binding allows one construction and at most one unbind.
 */
package com.obderen.activity;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;
import com.obderen.view.CircleImageView;

public class NewMemberActivity_ViewBinding<T extends NewMemberActivity> implements Unbinder {
  /**
   * Kept so unbind clears the same instance the constructor filled. It is null after unbind, which
   * is how a repeated unbind is detected.
   */
  protected T target;

  public NewMemberActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvScan = finder.findRequiredViewAsType(source, R.id.iv_scan_bar_code, "field 'mIvScan'", ImageView.class);
    target.mTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mCivProtrait = finder.findRequiredViewAsType(source, R.id.civ_member_portrait, "field 'mCivProtrait'", CircleImageView.class);
    target.mEtNumber = finder.findRequiredViewAsType(source, R.id.et_card_input_number, "field 'mEtNumber'", EditText.class);
    target.mEtName = finder.findRequiredViewAsType(source, R.id.et_card_input_name, "field 'mEtName'", EditText.class);
    target.spinner = finder.findRequiredViewAsType(source, R.id.sp_grade, "field 'spinner'", Spinner.class);
    target.mEtTelephone = finder.findRequiredViewAsType(source, R.id.et_card_input_telephone, "field 'mEtTelephone'", EditText.class);
    target.mRgSex = finder.findRequiredViewAsType(source, R.id.rg_card_sex, "field 'mRgSex'", RadioGroup.class);
    target.mTvBirthday = finder.findRequiredViewAsType(source, R.id.tv_card_input_birthday, "field 'mTvBirthday'", TextView.class);
    target.mEtAddress = finder.findRequiredViewAsType(source, R.id.et_card_input_address, "field 'mEtAddress'", EditText.class);
    target.mEtQQ = finder.findRequiredViewAsType(source, R.id.et_card_input_qq, "field 'mEtQQ'", EditText.class);
    target.mEtWechat = finder.findRequiredViewAsType(source, R.id.et_card_input_wechat, "field 'mEtWechat'", EditText.class);
    target.mEtMail = finder.findRequiredViewAsType(source, R.id.et_card_input_mail, "field 'mEtMail'", EditText.class);
    target.mEtRemarks = finder.findRequiredViewAsType(source, R.id.et_card_input_remarks, "field 'mEtRemarks'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws, instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvScan = null;
    target.mTitle = null;
    target.mCivProtrait = null;
    target.mEtNumber = null;
    target.mEtName = null;
    target.spinner = null;
    target.mEtTelephone = null;
    target.mRgSex = null;
    target.mTvBirthday = null;
    target.mEtAddress = null;
    target.mEtQQ = null;
    target.mEtWechat = null;
    target.mEtMail = null;
    target.mEtRemarks = null;

    // Dropped last, after every field is cleared, so the binding no longer holds the activity.
    this.target = null;
  }
}
