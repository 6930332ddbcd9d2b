package com.obderen.utils;

import android.app.Activity;
import android.os.RemoteException;
import android.util.Log;

import com.nld.cloudpos.aidl.AidlDeviceService;
import com.nld.cloudpos.aidl.printer.AidlPrinter;
import com.nld.cloudpos.aidl.printer.AidlPrinterListener;
import com.nld.cloudpos.aidl.printer.PrintItemObj;
import com.obderen.App;
import com.obderen.bean.business.BusinessInfo;
import com.obderen.bluetoothprint.PrintUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Receipts on the built-in printer of Newland terminals, through the Newland device service that
 * the selling screen has bound ("nld_cloudpos_device_service"): getPrinter() takes the printer
 * from it, printText / printFastText send the checkout / quick-checkout receipt of Bill as lines.
 */
public class AidlUtils {

    private static final String TAG = "AidlUtils";

    private final AidlDeviceService deviceService;
    private AidlPrinter printer;

    /** The activity is the screen that bound the service; it is not needed for printing. */
    public AidlUtils(AidlDeviceService deviceService, Activity activity) {
        this.deviceService = deviceService;
    }

    /** Takes the printer from the device service. */
    public void getPrinter() throws RemoteException {
        if (deviceService == null) {
            throw new RemoteException("Newland device service not connected");
        }
        printer = AidlPrinter.Stub.asInterface(deviceService.getPrinter());
    }

    /** The checkout receipt of Bill; throws when there is no printer, so copy loops stop. */
    public void printText(BusinessInfo businessInfo) throws RemoteException {
        print(PrintUtil.accountTicket(businessInfo));
    }

    /** The quick-checkout receipt of Bill. */
    public void printFastText(BusinessInfo businessInfo) {
        try {
            print(PrintUtil.fastTicket(businessInfo, null));
        } catch (RemoteException e) {
            Log.w(TAG, e);
            App.showShortToast("打印异常");
        }
    }

    private void print(PrintUtil.Ticket ticket) throws RemoteException {
        if (printer == null) {
            getPrinter();
        }
        if (printer == null) {
            App.showShortToast("打印机不可用，请检查！");
            throw new RemoteException("Newland printer not available");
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
        printer.printText(items, new AidlPrinterListener.Stub() {
            @Override
            public void onError(int errorCode) throws RemoteException {
                App.showShortToast(errorCode == 1 ? "打印机缺纸" : errorCode == 2 ? "打印出错,打印机温度过高"
                        : errorCode == 4 ? "打印出错，打印机电压过低" : "打印出错");
            }

            @Override
            public void onPrintFinish() throws RemoteException {
            }
        });
    }
}
