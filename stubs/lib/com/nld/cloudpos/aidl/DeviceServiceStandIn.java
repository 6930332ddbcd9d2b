/*
 * Stand-in for the Newland device service itself (com.nld.cloudpos.aidl): an in-process
 * AidlDeviceService binder whose getPrinter() hands out a PrinterStandIn, which records what it
 * prints (see com.nld.cloudpos.aidl.printer.PrinterStandIn.printed()).
 */
package com.nld.cloudpos.aidl;

import android.os.IBinder;

import com.nld.cloudpos.aidl.printer.PrinterStandIn;

public class DeviceServiceStandIn extends AidlDeviceService.Stub {

    private final PrinterStandIn printer = new PrinterStandIn();

    @Override
    public IBinder getPrinter() {
        return printer;
    }
}
