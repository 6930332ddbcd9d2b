package com.obderen.cookprinter;

import android.content.Context;
import android.util.Log;

import com.obderen.App;
import com.obderen.bean.business.BusinessInfo;
import com.obderen.bluetoothprint.PrintUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Receipts on a network (Ethernet / Wi-Fi) ESC/POS printer: the receipt is sent as raw bytes over
 * TCP to the printer's address, usually port 9100. The receipt is taken from Bill when asked and
 * sent on a thread of its own, so the screen may close at once.
 */
public class PrinterTextHelps {

    private static final String TAG = "PrinterTextHelps";
    private static final int CONNECT_TIMEOUT_MS = 5000;

    /** Prints the checkout receipt of Bill on the printer at ip:port. */
    public void printerSingle(Context context, BusinessInfo businessInfo, final String ip, final int port) {
        final byte[] receipt = PrintUtil.accountTicket(businessInfo).bytes();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
                    OutputStream out = socket.getOutputStream();
                    out.write(receipt);
                    out.flush();
                } catch (IOException e) {
                    Log.w(TAG, "print to " + ip + ":" + port, e);
                    App.showShortToast("网络打印机连接失败，请检查IP地址");
                } finally {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }, "network-print").start();
    }
}
