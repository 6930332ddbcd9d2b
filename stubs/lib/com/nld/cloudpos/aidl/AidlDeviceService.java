/*
 * Stand-in for the Newland cloud-POS device service (com.nld.cloudpos.aidl.AidlDeviceService),
 * written as a plain Java interface instead of AIDL, with only getPrinter(). Stub.asInterface
 * returns the in-process service when the binder is one of ours (a Stub subclass such as
 * DeviceServiceStandIn); there is no cross-process proxy, so any other binder gives null.
 * The app binds this service and hands it to its own AidlUtils printing helper; getPrinter() and
 * the printer package here mirror the Lakala stand-in so that helper can print through them.
 */
package com.nld.cloudpos.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AidlDeviceService extends IInterface {

    /** The printer's binder; pass it to AidlPrinter.Stub.asInterface. */
    IBinder getPrinter() throws RemoteException;

    abstract class Stub extends Binder implements AidlDeviceService {
        static final String DESCRIPTOR = "com.nld.cloudpos.aidl.AidlDeviceService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlDeviceService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AidlDeviceService) {
                return (AidlDeviceService) local;
            }
            return binder instanceof AidlDeviceService ? (AidlDeviceService) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
