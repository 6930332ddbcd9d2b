/*
 * Stand-in for the Newland printer interface (com.nld.cloudpos.aidl.printer.AidlPrinter), written
 * as a plain Java interface instead of AIDL, with only printText. Stub.asInterface returns the
 * in-process printer when the binder is one of ours (e.g. PrinterStandIn from
 * DeviceServiceStandIn.getPrinter()); any other binder gives null.
 */
package com.nld.cloudpos.aidl.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface AidlPrinter extends IInterface {

    /** Prints the lines in order, then calls listener.onPrintFinish() (or onError). */
    void printText(List<PrintItemObj> items, AidlPrinterListener listener) throws RemoteException;

    abstract class Stub extends Binder implements AidlPrinter {
        static final String DESCRIPTOR = "com.nld.cloudpos.aidl.printer.AidlPrinter";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlPrinter asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AidlPrinter) {
                return (AidlPrinter) local;
            }
            return binder instanceof AidlPrinter ? (AidlPrinter) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
