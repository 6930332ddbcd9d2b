/*
 * Stand-in for the Lakala device service itself (com.lkl.cloudpos.aidl): an in-process
 * AidlDeviceService binder whose getPrinter() hands out a PrinterStandIn, which records what it
 * prints (see com.lkl.cloudpos.aidl.printer.PrinterStandIn.printed()).
 */
package com.lkl.cloudpos.aidl;

import android.os.IBinder;

import com.lkl.cloudpos.aidl.printer.PrinterStandIn;

public class DeviceServiceStandIn extends AidlDeviceService.Stub {

    private final PrinterStandIn printer = new PrinterStandIn();

    @Override
    public IBinder getPrinter() {
        return printer;
    }
}
