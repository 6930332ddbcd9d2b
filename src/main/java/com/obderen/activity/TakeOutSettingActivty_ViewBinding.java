/*
 * Fills the settings activity's view fields from the ids in a given source and clears them on
 * unbind. Each lookup goes through the Butter Knife Finder, which fails if an id is absent or its
 * view is not of the requested type, and it names the field in its message. The switch is looked
 * up as the SwitchButton widget class. unbind clears the same twelve fields and then drops the
 * target, so it may run only once.
 */
package com.obderen.activity;

import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;
import com.suke.widget.SwitchButton;

public class TakeOutSettingActivty_ViewBinding<T extends TakeOutSettingActivty> implements Unbinder {
    /**
     * Kept for unbind. It is null afterwards, and the guard there uses that to reject a second
     * call.
     */
    protected T target;

    public TakeOutSettingActivty_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.mToolbar = finder.findRequiredViewAsType(source, R.id.tb_title, "field 'mToolbar'", Toolbar.class);
        target.switchBtn = finder.findRequiredViewAsType(source, R.id.switch_btn, "field 'switchBtn'", SwitchButton.class);
        target.printTemp = finder.findRequiredViewAsType(source, R.id.tv_print_template, "field 'printTemp'", TextView.class);
        target.shopCount = finder.findRequiredViewAsType(source, R.id.tv_shop_count, "field 'shopCount'", TextView.class);
        target.kitchenCount = finder.findRequiredViewAsType(source, R.id.tv_kitchen_count, "field 'kitchenCount'", TextView.class);
        target.customerCount = finder.findRequiredViewAsType(source, R.id.tv_customer_count, "field 'customerCount'", TextView.class);
        target.dispatchCount = finder.findRequiredViewAsType(source, R.id.tv_dispatch_count, "field 'dispatchCount'", TextView.class);
        target.btnSave = finder.findRequiredViewAsType(source, R.id.btn_save_setting, "field 'btnSave'", Button.class);
        // Each row container is bound as well as its label, because the activity listens for
        // clicks on both.
        target.rlshopcount = finder.findRequiredViewAsType(source, R.id.rl_shop_count, "field 'rlshopcount'", RelativeLayout.class);
        target.rlkitchencount = finder.findRequiredViewAsType(source, R.id.rl_kitchen_count, "field 'rlkitchencount'", RelativeLayout.class);
        target.rlcustomercount = finder.findRequiredViewAsType(source, R.id.rl_customer_count, "field 'rlcustomercount'", RelativeLayout.class);
        target.rldispatchcount = finder.findRequiredViewAsType(source, R.id.rl_dispatch_count, "field 'rldispatchcount'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mToolbar = null;
        target.switchBtn = null;
        target.printTemp = null;
        target.shopCount = null;
        target.kitchenCount = null;
        target.customerCount = null;
        target.dispatchCount = null;
        target.btnSave = null;
        target.rlshopcount = null;
        target.rlkitchencount = null;
        target.rlcustomercount = null;
        target.rldispatchcount = null;

        // Dropped after the fields are cleared, so any later unbind call trips the guard above.
        this.target = null;
    }
}
