package com.obderen.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.lkl.cloudpos.aidl.AidlDeviceService;
import com.lkl.cloudpos.aidl.printer.AidlPrinter;
import com.lkl.cloudpos.aidl.printer.AidlPrinterListener;
import com.lkl.cloudpos.aidl.printer.PrintItemObj;
import com.obderen.App;
import com.obderen.bean.business.BusinessInfo;
import com.obderen.bean.recharge.SaleProductInfo;
import com.obderen.bluetoothprint.PrintUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Receipts on the built-in printer of Lakala (Centerm) terminals. Creating it binds the terminal's
 * Lakala device service (once per app run; the binding outlives the screen that asked) and gets
 * its printer; the print methods send the receipt of Bill as lines. A plain object the selling
 * screens create with new, never started as a screen.
 */
public class LakalaPrintActivity {

    private static final String TAG = "LakalaPrint";

    private static AidlPrinter printer;
    private static boolean bound;

    private static final ServiceConnection CONNECTION = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AidlDeviceService device = AidlDeviceService.Stub.asInterface(service);
            try {
                printer = device == null ? null : AidlPrinter.Stub.asInterface(device.getPrinter());
            } catch (RemoteException e) {
                Log.w(TAG, e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            printer = null;
            bound = false;
        }
    };

    public LakalaPrintActivity(Activity activity) {
        bind(activity.getApplicationContext());
    }

    private static synchronized void bind(Context context) {
        if (bound) {
            return;
        }
        Intent intent = new Intent(BaseLakalPrinterActivity.LKL_SERVICE_ACTION);
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.size() != 1) {
            Log.w(TAG, "no Lakala device service");
            return;
        }
        ResolveInfo info = services.get(0);
        intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
        bound = context.bindService(intent, CONNECTION, Context.BIND_AUTO_CREATE);
    }

    /** The checkout receipt of Bill. */
    public void lakalaPrinter(BusinessInfo businessInfo) {
        print(PrintUtil.accountTicket(businessInfo));
    }

    /** The quick-checkout receipt: of Bill, or of the past quick sale given. */
    public void lakalaFastPrinter(BusinessInfo businessInfo, SaleProductInfo sale) {
        print(PrintUtil.fastTicket(businessInfo, sale));
    }

    private void print(PrintUtil.Ticket ticket) {
        AidlPrinter p = printer;
        if (p == null) {
            App.showShortToast("打印机不可用，请检查！");
            throw new IllegalStateException("Lakala printer not connected");
        }
        List<PrintItemObj> items = new ArrayList<PrintItemObj>();
        List<String> lines = ticket.lines();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (i == 0) {
                items.add(new PrintItemObj(line, 12, true, PrintItemObj.ALIGN.CENTER));
            } else if (line.startsWith("谢谢惠顾")) {
                items.add(new PrintItemObj(line, 10, false, PrintItemObj.ALIGN.CENTER));
            } else {
                items.add(new PrintItemObj(line));
            }
        }
        items.add(new PrintItemObj("\n"));
        try {
            p.printText(items, new AidlPrinterListener.Stub() {
                @Override
                public void onError(int errorCode) throws RemoteException {
                    App.showShortToast(errorText(errorCode));
                }

                @Override
                public void onPrintFinish() throws RemoteException {
                }
            });
        } catch (RemoteException e) {
            Log.w(TAG, e);
            App.showShortToast("打印异常");
        }
    }

    /** The printers' error codes: 1 out of paper, 2 too hot, 4 low voltage, others a fault. */
    static String errorText(int errorCode) {
        switch (errorCode) {
            case 1:
                return "打印机缺纸";
            case 2:
                return "打印出错,打印机温度过高";
            case 4:
                return "打印出错，打印机电压过低";
            default:
                return "打印出错";
        }
    }
}
