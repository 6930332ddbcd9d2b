package com.obderen.activity;

import com.jl.Ddi;
import com.obderen.App;
import com.obderen.bean.business.BusinessInfo;
import com.obderen.bean.recharge.SaleProductInfo;
import com.obderen.bluetoothprint.PrintUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Receipts on the built-in printer of JiuLei terminals (models S500, S100, P800, P91), sent as
 * ESC/POS through the terminal's SDK object App.ddi. The receipt is taken from Bill when asked
 * and printed on a background thread, so the screen may close at once. A plain object the
 * selling screens create with new, never started as a screen.
 */
public class JiuLeiPrintActivity {

    private static final ExecutorService PRINT_THREAD = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "jiulei-print");
            t.setDaemon(true);
            return t;
        }
    });

    /** The checkout receipt of Bill. */
    public void jiuLeiPrinter(BusinessInfo businessInfo) {
        print(PrintUtil.accountTicket(businessInfo).bytes());
    }

    /** The quick-checkout receipt: of Bill, or of the past quick sale given. */
    public void jiuLeiFastPrinter(BusinessInfo businessInfo, SaleProductInfo sale) {
        print(PrintUtil.fastTicket(businessInfo, sale).bytes());
    }

    private void print(final byte[] receipt) {
        PRINT_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                Ddi ddi = App.ddi;
                if (ddi == null || ddi.printerOpen() != 0) {
                    App.showShortToast("打印机不可用，请检查！");
                    return;
                }
                try {
                    if (ddi.printerWrite(receipt) != 0) {
                        App.showShortToast("打印出错");
                    }
                } finally {
                    ddi.printerClose();
                }
            }
        });
    }
}
