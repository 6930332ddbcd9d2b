package com.obderen.activity;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;
import com.obderen.view.CircleImageView;

/**
 * Assigns the activity's annotated view fields by finding each id in the source and casting it to
 * the field's type, and clears them again on unbind. The constructor needs every view to exist
 * with the expected type. unbind can run once; a second call throws, because target has been
 * cleared.
 */
public class AssociatorDetailActivity_ViewBinding<T extends AssociatorDetailActivity> implements Unbinder {
  /**
   * Activity whose fields were bound; it is null after unbind, which marks the binding as cleared.
   */
  protected T target;

  public AssociatorDetailActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from the source or the view is not of
    // the given class; the quoted string names the field in that error.
    target.mIvBack = finder.findRequiredViewAsType(source, R.id.iv_associator_details_back, "field 'mIvBack'", ImageView.class);
    target.mIvMore = finder.findRequiredViewAsType(source, R.id.iv_associator_details_more, "field 'mIvMore'", ImageView.class);
    target.mCivProtrait = finder.findRequiredViewAsType(source, R.id.civ_associator_details_portrait, "field 'mCivProtrait'", CircleImageView.class);
    target.mTvName = finder.findRequiredViewAsType(source, R.id.tv_associator_details_name, "field 'mTvName'", TextView.class);
    target.mTvID = finder.findRequiredViewAsType(source, R.id.tv_associator_details_id, "field 'mTvID'", TextView.class);
    target.mTvGrade = finder.findRequiredViewAsType(source, R.id.tv_associator_details_grade, "field 'mTvGrade'", TextView.class);
    target.mTvPoints = finder.findRequiredViewAsType(source, R.id.tv_associator_details_accumulate_points, "field 'mTvPoints'", TextView.class);
    target.mTvCouponCount = finder.findRequiredViewAsType(source, R.id.tv_associator_details_coupon_counts, "field 'mTvCouponCount'", TextView.class);
    target.mTvSavingValues = finder.findRequiredViewAsType(source, R.id.tv_associator_details_savings_values, "field 'mTvSavingValues'", TextView.class);
    target.mTvMeterCardTimes = finder.findRequiredViewAsType(source, R.id.tv_associator_details_meter_card_times, "field 'mTvMeterCardTimes'", TextView.class);
    target.mTvSourceValues = finder.findRequiredViewAsType(source, R.id.tv_associator_details_source_values, "field 'mTvSourceValues'", TextView.class);
    target.mTvTelephone = finder.findRequiredViewAsType(source, R.id.tv_associator_details_telephone, "field 'mTvTelephone'", TextView.class);
    target.mGvFuction = finder.findRequiredViewAsType(source, R.id.gv_associator_details, "field 'mGvFuction'", GridView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops this activity's references to the bound views.
    target.mIvBack = null;
    target.mIvMore = null;
    target.mCivProtrait = null;
    target.mTvName = null;
    target.mTvID = null;
    target.mTvGrade = null;
    target.mTvPoints = null;
    target.mTvCouponCount = null;
    target.mTvSavingValues = null;
    target.mTvMeterCardTimes = null;
    target.mTvSourceValues = null;
    target.mTvTelephone = null;
    target.mGvFuction = null;

    // Clearing target makes any repeated unbind throw at the check above.
    this.target = null;
  }
}
