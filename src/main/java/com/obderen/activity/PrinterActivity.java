package com.obderen.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.nld.cloudpos.aidl.AidlDeviceService;
import com.obderen.App;
import com.obderen.bean.business.BusinessInfo;
import com.obderen.bean.takeout.OrderInfo;
import com.obderen.interf.OnclickPrinter;
import com.obderen.mvp.Impl.BluetoothPrinter;
import com.obderen.mvp.Impl.ShangMiPrinter;
import com.obderen.utils.AidlUtils;

import java.util.List;

/**
 * The app's OnclickPrinter: prints a receipt or a take-out ticket on the printer set in the print
 * settings ("printer"). Type bluetooth prints through the BluetoothPrinter given; type shangMi
 * prints on the terminal's built-in printer - JiuLei models through JiuLeiPrintActivity, Lakala
 * (Centerm) terminals through LakalaPrintActivity, Newland terminals through their device service
 * (AidlUtils), any other terminal (Sunmi) through ShangMiPrinter. It is a plain object that the
 * selling screens create with new and call from their print threads; it is never started.
 */
public class PrinterActivity implements OnclickPrinter {

    public static final String TYPE_SHANGMI = "shangMi";
    public static final String TYPE_BLUETOOTH = "bluetooth";
    public static final String NLD_SERVICE_ACTION = "nld_cloudpos_device_service";

    /** The Newland device service, bound once per app run where the terminal has it. */
    private static AidlDeviceService newlandService;
    private static boolean newlandBound;
    private static final ServiceConnection NEWLAND = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            newlandService = AidlDeviceService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            newlandService = null;
            newlandBound = false;
        }
    };

    /** The screen that asked for the print: settlement, sales details or quick checkout. */
    private Activity owner;

    public PrinterActivity() {
    }

    /** One of the screens is given, the others are null. */
    public PrinterActivity(Activity main, Activity settlement, Activity salesDetails, Activity fastSettle) {
        owner = settlement != null ? settlement : salesDetails != null ? salesDetails : fastSettle != null ? fastSettle : main;
        if (owner != null && isNewland()) {
            bindNewland(owner.getApplicationContext());
        }
    }

    /** Receipt of the checkout in Bill. */
    @Override
    public void printTicket2(Activity activity, BusinessInfo info, ShangMiPrinter shangMiPrinter,
                             BluetoothPrinter bluetoothPrinter, String printerType) {
        if (TYPE_BLUETOOTH.equals(printerType) && bluetoothPrinter != null) {
            done(bluetoothPrinter.print(info));
        } else if (isJiuLei()) {
            new JiuLeiPrintActivity().jiuLeiPrinter(info);
        } else if (isLakala() && screen(activity) != null) {
            new LakalaPrintActivity(screen(activity)).lakalaPrinter(info);
        } else if (isNewland()) {
            printNewland(info, false);
        } else {
            done(shangMiPrinter != null && shangMiPrinter.print(info));
        }
    }

    /** Receipt of a past sale (in Bill) with the amount it was paid. */
    @Override
    public void printTicket3(Activity activity, BusinessInfo info, ShangMiPrinter shangMiPrinter,
                             BluetoothPrinter bluetoothPrinter, String printerType, String money) {
        if (TYPE_BLUETOOTH.equals(printerType) && bluetoothPrinter != null) {
            done(bluetoothPrinter.print(info));
        } else if (isJiuLei()) {
            new JiuLeiPrintActivity().jiuLeiPrinter(info);
        } else if (isLakala() && screen(activity) != null) {
            new LakalaPrintActivity(screen(activity)).lakalaPrinter(info);
        } else if (isNewland()) {
            printNewland(info, false);
        } else {
            done(shangMiPrinter != null && shangMiPrinter.printWithAmount(info, money));
        }
    }

    /** Receipt of a quick checkout. */
    @Override
    public void printFast(Activity activity, BusinessInfo info, ShangMiPrinter shangMiPrinter, String printerType) {
        if (isJiuLei()) {
            new JiuLeiPrintActivity().jiuLeiFastPrinter(info, null);
        } else if (isLakala() && screen(activity) != null) {
            new LakalaPrintActivity(screen(activity)).lakalaFastPrinter(info, null);
        } else if (isNewland()) {
            printNewland(info, true);
        } else {
            done(shangMiPrinter != null && shangMiPrinter.printFast(info));
        }
    }

    /**
     * The take-out tickets go to the built-in (Sunmi) printer; a terminal without one prints
     * nothing and says nothing, since every new order asks (the Bluetooth copies are separate).
     */
    @Override
    public void printTakeout(ShangMiPrinter shangMiPrinter, OrderInfo info) {
        if (shangMiPrinter != null) {
            shangMiPrinter.printTakeout(info);
        }
    }

    @Override
    public void printTakeoutKitchen(ShangMiPrinter shangMiPrinter, OrderInfo info) {
        if (shangMiPrinter != null) {
            shangMiPrinter.printTakeoutKitchen(info);
        }
    }

    @Override
    public void printTakeoutCustomer(ShangMiPrinter shangMiPrinter, OrderInfo info) {
        if (shangMiPrinter != null) {
            shangMiPrinter.printTakeoutCustomer(info);
        }
    }

    @Override
    public void printTakeoutDelivery(ShangMiPrinter shangMiPrinter, OrderInfo info) {
        if (shangMiPrinter != null) {
            shangMiPrinter.printTakeoutDelivery(info);
        }
    }

    private Activity screen(Activity activity) {
        return activity != null ? activity : owner;
    }

    static boolean isJiuLei() {
        String model = Build.MODEL;
        return model != null && (model.contains("S500") || model.contains("S100") || model.contains("P800") || model.contains("P91"));
    }

    static boolean isLakala() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.contains("Centerm");
    }

    static boolean isNewland() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.contains("newland");
    }

    private static synchronized void bindNewland(Context context) {
        if (newlandBound) {
            return;
        }
        Intent intent = new Intent(NLD_SERVICE_ACTION);
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services != null && services.size() == 1) {
            ResolveInfo info = services.get(0);
            intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
            newlandBound = context.bindService(intent, NEWLAND, Context.BIND_AUTO_CREATE);
        }
    }

    private void printNewland(BusinessInfo info, boolean fast) {
        if (newlandService == null) {
            done(false);
            return;
        }
        AidlUtils aidlUtils = new AidlUtils(newlandService, owner);
        if (fast) {
            aidlUtils.printFastText(info);
            return;
        }
        try {
            aidlUtils.printText(info);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A printer that cannot take the job is reported; the callers' copy loops stop on the exception. */
    private void done(boolean printed) {
        if (!printed) {
            App.showShortToast("打印机不可用，请检查！");
            throw new IllegalStateException("printer not available");
        }
    }
}
