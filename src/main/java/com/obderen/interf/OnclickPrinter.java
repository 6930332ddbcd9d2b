package com.obderen.interf;

import android.app.Activity;

import com.obderen.bean.business.BusinessInfo;
import com.obderen.bean.takeout.OrderInfo;
import com.obderen.mvp.Impl.BluetoothPrinter;
import com.obderen.mvp.Impl.ShangMiPrinter;

/**
 * Prints the app's tickets on the printer type that is set ("printerType"): the receipt of a
 * settlement, of a quick checkout and of a past sale, and the four take-out tickets of an order.
 */
public interface OnclickPrinter {

    void printTicket2(Activity activity, BusinessInfo info, ShangMiPrinter shangMiPrinter,
                      BluetoothPrinter bluetoothPrinter, String printerType);

    void printTicket3(Activity activity, BusinessInfo info, ShangMiPrinter shangMiPrinter,
                      BluetoothPrinter bluetoothPrinter, String printerType, String money);

    void printFast(Activity activity, BusinessInfo info, ShangMiPrinter shangMiPrinter, String printerType);

    void printTakeout(ShangMiPrinter shangMiPrinter, OrderInfo info);

    void printTakeoutKitchen(ShangMiPrinter shangMiPrinter, OrderInfo info);

    void printTakeoutCustomer(ShangMiPrinter shangMiPrinter, OrderInfo info);

    void printTakeoutDelivery(ShangMiPrinter shangMiPrinter, OrderInfo info);
}
