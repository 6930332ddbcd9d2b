/*
 * Binds the views of a BluePrintActivity layout to that activity's fields, and clears those fields
 * again. The constructor looks up each id under source through the Finder. Most lookups also cast
 * to the stated view class; the quoted field name is what the library reports if a lookup fails.
 * unbind then nulls every field it set and drops the target. The expected order is to construct
 * once and unbind once.
 */
package com.obderen.activity;

import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obderen.R;
import com.obderen.bluetoothprint.ListViewForScrollView;

/**
 * T lets any subclass of BluePrintActivity be bound by this same code, since only the fields it
 * inherits are touched.
 */
public class BluePrintActivity_ViewBinding<T extends BluePrintActivity> implements Unbinder {
  /**
   * Kept until unbind; a null value here means the bindings are already cleared.
   */
  protected T target;

  /**
   * Every field must be found in source, so a layout that lacks any of these ids fails here rather
   * than later with a null view.
   */
  public BluePrintActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType both finds the view by id and casts it to the given class, so a
    // layout element of another type is rejected at bind time.
    target.mToolbar = finder.findRequiredViewAsType(source, R.id.tb_title, "field 'mToolbar'", Toolbar.class);
    target.mPrinter = finder.findRequiredViewAsType(source, R.id.bt_printer_test, "field 'mPrinter'", Button.class);
    target.mConfirm = finder.findRequiredViewAsType(source, R.id.bt_confirm, "field 'mConfirm'", Button.class);
    target.spinner = finder.findRequiredViewAsType(source, R.id.sp_grade, "field 'spinner'", Spinner.class);
    target.mSearchBt = finder.findRequiredViewAsType(source, R.id.bt_search_bt, "field 'mSearchBt'", Button.class);
    target.mShangMiPrinter = finder.findRequiredViewAsType(source, R.id.tv_shangmi, "field 'mShangMiPrinter'", TextView.class);
    target.mBluetoothPrinter = finder.findRequiredViewAsType(source, R.id.tv_bluetooth, "field 'mBluetoothPrinter'", TextView.class);
    target.mEtIntnet = finder.findRequiredViewAsType(source, R.id.et_internet, "field 'mEtIntnet'", EditText.class);
    target.mIntnetPrinter = finder.findRequiredViewAsType(source, R.id.tv_internet, "field 'mIntnetPrinter'", TextView.class);
    target.mOpenPrinter = finder.findRequiredViewAsType(source, R.id.tv_on, "field 'mOpenPrinter'", TextView.class);
    target.mClosePrinter = finder.findRequiredViewAsType(source, R.id.tv_off, "field 'mClosePrinter'", TextView.class);
    // The paired-device list uses the app's own ListViewForScrollView class, so the layout element
    // must be of that type and not a plain ListView.
    target.mBondedDevices = finder.findRequiredViewAsType(source, R.id.bondDevices, "field 'mBondedDevices'", ListViewForScrollView.class);
    target.mConnectedDevice = finder.findRequiredViewAsType(source, R.id.tv_connected_device, "field 'mConnectedDevice'", TextView.class);
    target.mSelectPrint = finder.findRequiredViewAsType(source, R.id.tv_select_type_of_printer, "field 'mSelectPrint'", TextView.class);
    target.mTypePrint = finder.findRequiredViewAsType(source, R.id.rl_type_of_printer, "field 'mTypePrint'", RelativeLayout.class);
    target.mSize = finder.findRequiredViewAsType(source, R.id.rl_size_of_printer, "field 'mSize'", RelativeLayout.class);
    target.mSizePrint = finder.findRequiredViewAsType(source, R.id.tv_select_size_of_printer, "field 'mSizePrint'", TextView.class);
    target.mPairedDevice = finder.findRequiredViewAsType(source, R.id.tv_paired_device, "field 'mPairedDevice'", TextView.class);
    // These three lookups take no class, so the fields receive the found view as it is, without a
    // cast.
    target.mBack1 = finder.findRequiredView(source, R.id.back_1, "field 'mBack1'");
    target.mBack = finder.findRequiredView(source, R.id.back, "field 'mBack'");
    target.mLine = finder.findRequiredView(source, R.id.line, "field 'mLine'");
    target.mSize58 = finder.findRequiredViewAsType(source, R.id.tv_58mm, "field 'mSize58'", TextView.class);
    target.mSize80 = finder.findRequiredViewAsType(source, R.id.tv_80mm, "field 'mSize80'", TextView.class);
    target.mPrintAccount = finder.findRequiredViewAsType(source, R.id.rl_printer_account, "field 'mPrintAccount'", RelativeLayout.class);
    target.mIntnetPrint = finder.findRequiredViewAsType(source, R.id.rl_intnet_printer, "field 'mIntnetPrint'", RelativeLayout.class);
  }

  /**
   * Meant to be called once, when the activity no longer needs its views.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field lets the views be released while the activity object may still be
    // referenced.
    target.mToolbar = null;
    target.mPrinter = null;
    target.mConfirm = null;
    target.spinner = null;
    target.mSearchBt = null;
    target.mShangMiPrinter = null;
    target.mBluetoothPrinter = null;
    target.mEtIntnet = null;
    target.mIntnetPrinter = null;
    target.mOpenPrinter = null;
    target.mClosePrinter = null;
    target.mBondedDevices = null;
    target.mConnectedDevice = null;
    target.mSelectPrint = null;
    target.mTypePrint = null;
    target.mSize = null;
    target.mSizePrint = null;
    target.mPairedDevice = null;
    target.mBack1 = null;
    target.mBack = null;
    target.mLine = null;
    target.mSize58 = null;
    target.mSize80 = null;
    target.mPrintAccount = null;
    target.mIntnetPrint = null;

    this.target = null;
  }
}
