/*
 * Fills each @BindView field of a CommodityDetailsActivity by looking up its view id in source
 * through Finder, and clears them again on unbind. The constructor does every lookup at once, so
 * source must already hold the full layout. findRequiredViewAsType is given each field's
 * description for use when a view is absent or of another type. unbind nulls every field and then
 * the target reference, so a second call throws IllegalStateException.
 */
package com.obderen.activity;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;

public class CommodityDetailsActivity_ViewBinding<T extends CommodityDetailsActivity> implements Unbinder {
  protected T target;

  /**
   * Writes the activity's fields directly, which works because they are package-private and this
   * class sits in the same package. T may be any subclass of CommodityDetailsActivity.
   */
  public CommodityDetailsActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvPic = finder.findRequiredViewAsType(source, R.id.iv_commodity_details_pic, "field 'mIvPic'", ImageView.class);
    target.mTvName = finder.findRequiredViewAsType(source, R.id.tv_commodity_details_name, "field 'mTvName'", TextView.class);
    target.mTvPrice = finder.findRequiredViewAsType(source, R.id.tv_commodity_details_price, "field 'mTvPrice'", TextView.class);
    target.mTvStorage = finder.findRequiredViewAsType(source, R.id.tv_commodity_details_storage, "field 'mTvStorage'", TextView.class);
    target.mTvSaleRecord = finder.findRequiredViewAsType(source, R.id.tv_commodity_details_sales_record, "field 'mTvSaleRecord'", TextView.class);
    target.mTvBarcode = finder.findRequiredViewAsType(source, R.id.tv_commodity_details_barcode, "field 'mTvBarcode'", TextView.class);
    target.mTvClassify = finder.findRequiredViewAsType(source, R.id.tv_commodity_details_classify, "field 'mTvClassify'", TextView.class);
    target.mTvOriginalPrice = finder.findRequiredViewAsType(source, R.id.tv_commodity_details_original_price, "field 'mTvOriginalPrice'", TextView.class);
    target.mTvStandard = finder.findRequiredViewAsType(source, R.id.tv_commodity_details_standard, "field 'mTvStandard'", TextView.class);
    target.mTvProvider = finder.findRequiredViewAsType(source, R.id.tv_commodity_details_provider, "field 'mTvProvider'", TextView.class);
    target.mRlOriginalPrice = finder.findRequiredViewAsType(source, R.id.rl_commodity_details_original_price, "field 'mRlOriginalPrice'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvPic = null;
    target.mTvName = null;
    target.mTvPrice = null;
    target.mTvStorage = null;
    target.mTvSaleRecord = null;
    target.mTvBarcode = null;
    target.mTvClassify = null;
    target.mTvOriginalPrice = null;
    target.mTvStandard = null;
    target.mTvProvider = null;
    target.mRlOriginalPrice = null;

    this.target = null;
  }
}
