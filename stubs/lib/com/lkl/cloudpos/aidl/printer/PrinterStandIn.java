/*
 * Stand-in for the Lakala printer itself (com.lkl.cloudpos.aidl.printer): an in-process
 * AidlPrinter binder that prints nothing but records every line it is sent, in order, in a
 * static record that a test can read:
 *   printed() - one entry per line: "<ALIGN>|<size>|<B or ->|<text>", e.g. "CENTER|12|B|欢迎光临"
 *   text()    - the paper as text: each line's text followed by "\n"
 *   clear()   - empties both.
 * Each job ends with listener.onPrintFinish().
 */
package com.lkl.cloudpos.aidl.printer;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class PrinterStandIn extends AidlPrinter.Stub {

    private static final List<String> RECORD = new ArrayList<String>();
    private static final StringBuilder PAPER = new StringBuilder();

    public static List<String> printed() {
        synchronized (RECORD) {
            return new ArrayList<String>(RECORD);
        }
    }

    public static String text() {
        synchronized (RECORD) {
            return PAPER.toString();
        }
    }

    public static void clear() {
        synchronized (RECORD) {
            RECORD.clear();
            PAPER.setLength(0);
        }
    }

    @Override
    public void printText(List<PrintItemObj> items, AidlPrinterListener listener)
            throws RemoteException {
        synchronized (RECORD) {
            for (PrintItemObj item : items) {
                RECORD.add(item.getAlign() + "|" + item.getFontSize() + "|"
                        + (item.isBold() ? "B" : "-") + "|" + item.getText());
                PAPER.append(item.getText()).append('\n');
            }
        }
        if (listener != null) {
            listener.onPrintFinish();
        }
    }
}
