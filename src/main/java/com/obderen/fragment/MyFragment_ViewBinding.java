/*
 * Binds fifteen views of a MyFragment layout into the fragment's fields, then clears them again.
 * The constructor looks up each view by id in the source and casts it to the field's type, so
 * every field is set before the constructor returns. unbind() nulls the same fields and drops the
 * target, so one binding object serves a single bind and unbind cycle, and a second unbind()
 * throws.
 */
package com.obderen.fragment;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;
import com.obderen.view.ReboundScrollView;

public class MyFragment_ViewBinding<T extends MyFragment> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(); a null value here means the bindings were
   * already cleared.
   */
  protected T target;

  public MyFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required: a view missing from the source, or of another class, makes the
    // constructor throw, with the quoted field name in that message. Field names follow the
    // fragment rather than the ids, e.g. mIvShop comes from iv_commodity.
    target.mRe_scrolllview = finder.findRequiredViewAsType(source, R.id.re_scrolllview, "field 'mRe_scrolllview'", ReboundScrollView.class);
    target.mTvShopkeeperName = finder.findRequiredViewAsType(source, R.id.tv_my_name, "field 'mTvShopkeeperName'", TextView.class);
    target.mCoupon = finder.findRequiredViewAsType(source, R.id.tv_coupon, "field 'mCoupon'", TextView.class);
    target.mTvTelephone = finder.findRequiredViewAsType(source, R.id.tv_my_tel, "field 'mTvTelephone'", TextView.class);
    target.mIvShop = finder.findRequiredViewAsType(source, R.id.iv_commodity, "field 'mIvShop'", ImageView.class);
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title_top, "field 'mTvTitle'", TextView.class);
    target.mRlMyInfo = finder.findRequiredViewAsType(source, R.id.rl_my_infos, "field 'mRlMyInfo'", RelativeLayout.class);
    target.mRlMobileMicroShop = finder.findRequiredViewAsType(source, R.id.rl_mobile_micro_shop, "field 'mRlMobileMicroShop'", RelativeLayout.class);
    target.mRlRecommendToFriend = finder.findRequiredViewAsType(source, R.id.rl_recommended_to_friend, "field 'mRlRecommendToFriend'", RelativeLayout.class);
    target.mRlHelpCenter = finder.findRequiredViewAsType(source, R.id.rl_help_center, "field 'mRlHelpCenter'", RelativeLayout.class);
    target.mRlFeedbackProblem = finder.findRequiredViewAsType(source, R.id.rl_feedback_problem, "field 'mRlFeedbackProblem'", RelativeLayout.class);
    target.mRlOpenShopForum = finder.findRequiredViewAsType(source, R.id.rl_open_shop_forum, "field 'mRlOpenShopForum'", RelativeLayout.class);
    target.mRlSystemSetting = finder.findRequiredViewAsType(source, R.id.rl_system_setting, "field 'mRlSystemSetting'", RelativeLayout.class);
    target.mPrintSetting = finder.findRequiredViewAsType(source, R.id.rl_setting_print, "field 'mPrintSetting'", RelativeLayout.class);
    target.mTvLogout = finder.findRequiredViewAsType(source, R.id.tv_my_logout, "field 'mTvLogout'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Stops a second call, since without it the field writes below would run on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRe_scrolllview = null;
    target.mTvShopkeeperName = null;
    target.mCoupon = null;
    target.mTvTelephone = null;
    target.mIvShop = null;
    target.mTvTitle = null;
    target.mRlMyInfo = null;
    target.mRlMobileMicroShop = null;
    target.mRlRecommendToFriend = null;
    target.mRlHelpCenter = null;
    target.mRlFeedbackProblem = null;
    target.mRlOpenShopForum = null;
    target.mRlSystemSetting = null;
    target.mPrintSetting = null;
    target.mTvLogout = null;

    this.target = null;
  }
}
