/*
 * Binds the views of the new-commodity screen into fields of a NewCommodityActivity and later
 * releases them. The constructor looks up each view by id in the given source through the Finder
 * and casts it to that field's widget type. unbind then nulls the same eleven fields and forgets
 * the target. Calls must come in that order, and a second unbind fails because the target is
 * already cleared.
 */
package com.obderen.activity;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;
import com.obderen.view.AutoWeightFlowLayout;

public class NewCommodityActivity_ViewBinding<T extends NewCommodityActivity> implements Unbinder
{
    /**
     * Activity whose fields are filled. unbind sets it to null, which is how a repeated unbind is
     * detected.
     */
    protected T target;

    public NewCommodityActivity_ViewBinding(T target, Finder finder, Object source)
    {
        this.target = target;

        // Each lookup is a required one; the quoted field name is what the Finder reports if the
        // id is absent or has another widget type.
        target.mTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
        target.mEtBarcode = finder.findRequiredViewAsType(source, R.id.et_new_commodity_barcode, "field 'mEtBarcode'", EditText.class);
        target.mEtName = finder.findRequiredViewAsType(source, R.id.et_new_commodity_name, "field 'mEtName'", EditText.class);
        target.mEtPrice = finder.findRequiredViewAsType(source, R.id.et_new_commodity_price, "field 'mEtPrice'", EditText.class);
        target.mEtPurchase = finder.findRequiredViewAsType(source, R.id.et_new_commodity_purchase_price, "field 'mEtPurchase'", EditText.class);
        target.mEtStandard = finder.findRequiredViewAsType(source, R.id.et_new_commodity_standard, "field 'mEtStandard'", EditText.class);
        target.mEtStorage = finder.findRequiredViewAsType(source, R.id.et_new_commodity_storage, "field 'mEtStorage'", EditText.class);
        target.spinner = finder.findRequiredViewAsType(source, R.id.sp_grade, "field 'spinner'", Spinner.class);
        target.mTvSort = finder.findRequiredViewAsType(source, R.id.tv_new_commodity_sort, "field 'mTvSort'", TextView.class);
        target.mIvScan = finder.findRequiredViewAsType(source, R.id.iv_scan_bar_code, "field 'mIvScan'", ImageView.class);
        target.mLayoutUploadPic = finder.findRequiredViewAsType(source, R.id.vg_new_commodity_pic, "field 'mLayoutUploadPic'", AutoWeightFlowLayout.class);
    }

    @Override
    public void unbind()
    {
        // Read into a local so that the null check and the clearing below work on one reference.
        T target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mTitle = null;
        target.mEtBarcode = null;
        target.mEtName = null;
        target.mEtPrice = null;
        target.mEtPurchase = null;
        target.mEtStandard = null;
        target.mEtStorage = null;
        target.spinner = null;
        target.mTvSort = null;
        target.mIvScan = null;
        target.mLayoutUploadPic = null;

        // Dropping the target marks the bindings as cleared, so a later unbind reaches the
        // exception above.
        this.target = null;
    }
}
