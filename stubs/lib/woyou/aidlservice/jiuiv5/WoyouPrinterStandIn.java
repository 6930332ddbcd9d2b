/*
 * Stand-in for the Sunmi printer itself (woyou.aidlservice.jiuiv5): an in-process
 * IWoyouService binder that prints nothing but records every command it is sent, in order, in a
 * static record that a test can read:
 *   printed() - one entry per command, e.g. "setFontSize:22", "setAlignment:1",
 *               "printText:...", "printOriginalText:...", "lineWrap:2",
 *               "printColumnsText:[a|b|c] widths=[..] aligns=[..]", "sendRAWData:1b4500..." (hex)
 *   text()    - the paper as text: printed strings, columns joined by a space and ending a line,
 *               and one "\n" per line fed
 *   clear()   - empties both.
 * Hand an instance to the code that binds the service (e.g. as the binder of a bound service) and
 * IWoyouService.Stub.asInterface returns it. Each command reports onRunResult(true).
 */
package woyou.aidlservice.jiuiv5;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WoyouPrinterStandIn extends IWoyouService.Stub {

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

    private static void record(String entry, String paper, ICallback callback) throws RemoteException {
        synchronized (RECORD) {
            RECORD.add(entry);
            if (paper != null) {
                PAPER.append(paper);
            }
        }
        if (callback != null) {
            callback.onRunResult(true);
        }
    }

    @Override
    public void setFontSize(float size, ICallback callback) throws RemoteException {
        String s = size == (int) size ? String.valueOf((int) size) : String.valueOf(size);
        record("setFontSize:" + s, null, callback);
    }

    @Override
    public void setAlignment(int alignment, ICallback callback) throws RemoteException {
        record("setAlignment:" + alignment, null, callback);
    }

    @Override
    public void lineWrap(int lines, ICallback callback) throws RemoteException {
        StringBuilder feed = new StringBuilder();
        for (int i = 0; i < lines; i++) {
            feed.append('\n');
        }
        record("lineWrap:" + lines, feed.toString(), callback);
    }

    @Override
    public void printText(String text, ICallback callback) throws RemoteException {
        record("printText:" + text, text, callback);
    }

    @Override
    public void printOriginalText(String text, ICallback callback) throws RemoteException {
        record("printOriginalText:" + text, text, callback);
    }

    @Override
    public void printColumnsText(String[] texts, int[] widths, int[] aligns, ICallback callback)
            throws RemoteException {
        StringBuilder joined = new StringBuilder();
        StringBuilder line = new StringBuilder();
        for (int i = 0; texts != null && i < texts.length; i++) {
            if (i > 0) {
                joined.append('|');
                line.append(' ');
            }
            joined.append(texts[i]);
            line.append(texts[i]);
        }
        record("printColumnsText:[" + joined + "] widths=" + Arrays.toString(widths)
                + " aligns=" + Arrays.toString(aligns), line.append('\n').toString(), callback);
    }

    @Override
    public void sendRAWData(byte[] data, ICallback callback) throws RemoteException {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; data != null && i < data.length; i++) {
            hex.append(String.format("%02x", data[i] & 0xff));
        }
        record("sendRAWData:" + hex, null, callback);
    }
}
