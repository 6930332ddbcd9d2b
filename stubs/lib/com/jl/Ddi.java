/*
 * Stand-in for com.jl.Ddi: the device SDK object of the JiuLei terminals (S500, S100, P800, P91),
 * created once by the app (App.ddi). The app drives the terminal's built-in thermal printer
 * through it: printerOpen(), printerWrite(ESC/POS bytes), printerClose(), each returning 0 when
 * it worked. Nothing is printed; every byte written while open is kept, in order, in a static
 * record that a test can read:
 *   printed() - all the bytes written so far
 *   clear()   - empties it.
 * Writing while the printer is not open returns -1 and keeps nothing.
 */
package com.jl;

import java.io.ByteArrayOutputStream;

public class Ddi {

    private static final ByteArrayOutputStream RECORD = new ByteArrayOutputStream();
    private boolean open;

    public static byte[] printed() {
        synchronized (RECORD) {
            return RECORD.toByteArray();
        }
    }

    public static void clear() {
        synchronized (RECORD) {
            RECORD.reset();
        }
    }

    public synchronized int printerOpen() {
        open = true;
        return 0;
    }

    public synchronized int printerWrite(byte[] data) {
        if (!open) {
            return -1;
        }
        synchronized (RECORD) {
            RECORD.write(data, 0, data.length);
        }
        return 0;
    }

    public synchronized int printerClose() {
        open = false;
        return 0;
    }
}
