/*
 * Looks up nineteen views of FastSettleAccountActivity by resource id in the constructor and
 * writes each into the activity's field named in its quoted description; unbind() sets all of them
 * back to null. The held target is the only state. It is set once and cleared at the end of
 * unbind, so each instance binds and unbinds once. Adding a bound view needs both a lookup here
 * and a matching null assignment in unbind, or the view stays referenced after unbinding.
 */
package com.obderen.activity;

import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obderen.keyboard.MyKeyBoardView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

/**
 * Binds the views of FastSettleAccountActivity (quick checkout) by id and clears them again in unbind.
 */
public class FastSettleAccountActivity_ViewBinding<T extends FastSettleAccountActivity> implements Unbinder {
  /**
   * Null after unbind(); the check at the start of unbind relies on this.
   */
  protected T target;

  public FastSettleAccountActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws if the id is missing from the inflated layout or the view is not of the
    // given class, naming the field from the quoted description.
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.tb_title, "field 'mToolbar'", Toolbar.class);
    target.mMemberName = finder.findRequiredViewAsType(source, R.id.tv_member_name, "field 'mMemberName'", TextView.class);
    target.userInfo = finder.findRequiredViewAsType(source, R.id.rl_user_info, "field 'userInfo'", RelativeLayout.class);
    target.userName = finder.findRequiredViewAsType(source, R.id.tv_user_name, "field 'userName'", TextView.class);
    target.userPhone = finder.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'userPhone'", TextView.class);
    target.userDiscont = finder.findRequiredViewAsType(source, R.id.tv_user_discount, "field 'userDiscont'", TextView.class);
    // Field and id names differ in places (privilegeRow on rl_prince_privilege, showTotal on
    // tv_show_detail, showDetail on tv_show_shine); the id decides which view lands in each field.
    target.privilegeRow = finder.findRequiredViewAsType(source, R.id.rl_prince_privilege, "field 'privilegeRow'", RelativeLayout.class);
    target.adiscount = finder.findRequiredViewAsType(source, R.id.tv_discount, "field 'adiscount'", TextView.class);
    target.userCut = finder.findRequiredViewAsType(source, R.id.tv_user_cut, "field 'userCut'", TextView.class);
    target.ivDelete = finder.findRequiredViewAsType(source, R.id.delete_image_view, "field 'ivDelete'", ImageView.class);
    target.cutZero = finder.findRequiredViewAsType(source, R.id.tv_cut_zero, "field 'cutZero'", TextView.class);
    target.showTotal = finder.findRequiredViewAsType(source, R.id.tv_show_detail, "field 'showTotal'", TextView.class);
    // Bound as an EditText, unlike the other text fields, so the view with this id must be an
    // EditText or a subclass.
    target.showDetail = finder.findRequiredViewAsType(source, R.id.tv_show_shine, "field 'showDetail'", EditText.class);
    target.ll_price_select = finder.findRequiredViewAsType(source, R.id.ll_price_select, "field 'll_price_select'", LinearLayout.class);
    // The type check requires the view with this id to be the project's MyKeyBoardView class or a
    // subclass.
    target.keyboard_view = finder.findRequiredViewAsType(source, R.id.keyboard_view, "field 'keyboard_view'", MyKeyBoardView.class);
    target.ll_moneyTouch = finder.findRequiredViewAsType(source, R.id.ll_money_touch, "field 'll_moneyTouch'", LinearLayout.class);
    target.gridView = finder.findRequiredViewAsType(source, R.id.gv_pay, "field 'gridView'", GridView.class);
    target.receivableCount = finder.findRequiredViewAsType(source, R.id.tv_receivable_count, "field 'receivableCount'", TextView.class);
    target.privilegeCount = finder.findRequiredViewAsType(source, R.id.tv_privilege_count, "field 'privilegeCount'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Stops a second unbind, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mMemberName = null;
    target.userInfo = null;
    target.userName = null;
    target.userPhone = null;
    target.userDiscont = null;
    target.privilegeRow = null;
    target.adiscount = null;
    target.userCut = null;
    target.ivDelete = null;
    target.cutZero = null;
    target.showTotal = null;
    target.showDetail = null;
    target.ll_price_select = null;
    target.keyboard_view = null;
    target.ll_moneyTouch = null;
    target.gridView = null;
    target.receivableCount = null;
    target.privilegeCount = null;

    // Releases the activity and arms the null check above.
    this.target = null;
  }
}
