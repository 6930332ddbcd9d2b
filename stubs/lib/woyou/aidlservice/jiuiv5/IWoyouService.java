/*
 * Stand-in for the Sunmi built-in printer service interface IWoyouService
 * (woyou.aidlservice.jiuiv5), written as a plain Java interface with only the commands the app
 * sends. Stub.asInterface(binder) gives back the in-process printer when the binder is one of
 * ours (a Stub subclass such as WoyouPrinterStandIn); there is no cross-process proxy, so any
 * other binder gives null.
 */
package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IWoyouService extends IInterface {

    void setFontSize(float size, ICallback callback) throws RemoteException;

    /** 0 = left, 1 = centre, 2 = right. */
    void setAlignment(int alignment, ICallback callback) throws RemoteException;

    void lineWrap(int lines, ICallback callback) throws RemoteException;

    void printText(String text, ICallback callback) throws RemoteException;

    void printOriginalText(String text, ICallback callback) throws RemoteException;

    void printColumnsText(String[] texts, int[] widths, int[] aligns, ICallback callback)
            throws RemoteException;

    void sendRAWData(byte[] data, ICallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IWoyouService {
        static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWoyouService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IWoyouService) {
                return (IWoyouService) local;
            }
            return binder instanceof IWoyouService ? (IWoyouService) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
