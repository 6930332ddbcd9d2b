/*
 * Fills BindTakeOutActivity's thirteen view fields by looking up each resource id in source: the
 * toolbar, eight count labels and four platform rows. unbind nulls the same fields. The binding
 * keeps the target only until unbind, which makes a second unbind throw IllegalStateException.
 */
package com.obderen.activity;

import android.support.v7.widget.Toolbar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

public class BindTakeOutActivity_ViewBinding<T extends BindTakeOutActivity> implements Unbinder {
  /**
   * Non-null only between construction and the first unbind.
   */
  protected T target;

  /**
   * Runs from the activity's ButterKnife.bind call after setContentView. Any id missing from the
   * layout, or bound to a view of another class, fails here, and the message names the quoted
   * field.
   */
  public BindTakeOutActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mToolbar = finder.findRequiredViewAsType(source, R.id.tb_title, "field 'mToolbar'", Toolbar.class);
    target.tvMeituanCount = finder.findRequiredViewAsType(source, R.id.tv_meituan_count, "field 'tvMeituanCount'", TextView.class);
    target.tvElemaCount = finder.findRequiredViewAsType(source, R.id.tv_elema_count, "field 'tvElemaCount'", TextView.class);
    target.tvBaiduCount = finder.findRequiredViewAsType(source, R.id.tv_baidu_count, "field 'tvBaiduCount'", TextView.class);
    target.tvKoubeiCount = finder.findRequiredViewAsType(source, R.id.tv_koubei_count, "field 'tvKoubeiCount'", TextView.class);
    // onClick reads only these four short labels, while initViewData writes both sets.
    target.tvMtCount = finder.findRequiredViewAsType(source, R.id.tv_mt_count, "field 'tvMtCount'", TextView.class);
    target.tvElmCount = finder.findRequiredViewAsType(source, R.id.tv_elm_count, "field 'tvElmCount'", TextView.class);
    target.tvBdCount = finder.findRequiredViewAsType(source, R.id.tv_bd_count, "field 'tvBdCount'", TextView.class);
    target.tvKbCount = finder.findRequiredViewAsType(source, R.id.tv_kb_count, "field 'tvKbCount'", TextView.class);
    target.rlMeituan = finder.findRequiredViewAsType(source, R.id.rl_platform_meituan, "field 'rlMeituan'", RelativeLayout.class);
    target.rlElema = finder.findRequiredViewAsType(source, R.id.rl_platform_elema, "field 'rlElema'", RelativeLayout.class);
    target.rlBaidu = finder.findRequiredViewAsType(source, R.id.rl_platform_baidu, "field 'rlBaidu'", RelativeLayout.class);
    target.rlKoubei = finder.findRequiredViewAsType(source, R.id.rl_platform_koubei, "field 'rlKoubei'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The activity must not touch these views after this point, since every field is now null.
    target.mToolbar = null;
    target.tvMeituanCount = null;
    target.tvElemaCount = null;
    target.tvBaiduCount = null;
    target.tvKoubeiCount = null;
    target.tvMtCount = null;
    target.tvElmCount = null;
    target.tvBdCount = null;
    target.tvKbCount = null;
    target.rlMeituan = null;
    target.rlElema = null;
    target.rlBaidu = null;
    target.rlKoubei = null;

    // Clearing the reference releases the activity and makes a repeat unbind throw.
    this.target = null;
  }
}
