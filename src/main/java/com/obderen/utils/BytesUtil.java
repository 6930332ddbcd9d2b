package com.obderen.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * ESC/POS helpers for the 58 mm receipt printers. The byte methods (initLine1, initLine2, text,
 * table, ...) only build commands; the statement methods (resetPrinter, outBlankLines,
 * outDashLine, outSolidLine, setAlign, setTextType, outTable) write them to the printer output set
 * with setOutputStream - the stream of the connected Bluetooth printer, set up by BluetoothService.
 */
public class BytesUtil {

    /** Printer text is GBK: a Chinese character takes two columns, an ASCII one takes one. */
    public static final Charset GBK = Charset.forName("GBK");
    /** Characters (bytes) in one line of 58 mm paper. */
    public static final int LINE_BYTES = 32;

    private static OutputStream printerOut;

    /** Sets (or with null clears) the stream that the statement methods write to. */
    public static synchronized void setOutputStream(OutputStream out) {
        printerOut = out;
    }

    public static synchronized OutputStream getOutputStream() {
        return printerOut;
    }

    /** Writes bytes to the printer output; fails when no printer is connected. */
    public static synchronized void write(byte[] data) throws IOException {
        if (printerOut == null) {
            throw new IOException("no printer connected");
        }
        printerOut.write(data);
        printerOut.flush();
    }

    // ---- statement methods: write to the connected printer ----

    public static void resetPrinter() throws IOException {
        write(reset());
    }

    public static void outBlankLines(int lines) throws IOException {
        write(blankLines(lines));
    }

    public static void outDashLine() throws IOException {
        write(dashLine());
    }

    public static void outSolidLine() throws IOException {
        write(solidLine());
    }

    public static void setAlign(int align) throws IOException {
        write(align(align));
    }

    public static void setTextType(int type) throws IOException {
        write(textType(type));
    }

    public static void outTable(String[] cells) throws IOException {
        write(table(cells));
    }

    // ---- byte builders ----

    /** ESC @: clears the printer's modes. */
    public static byte[] reset() {
        return new byte[]{0x1B, 0x40};
    }

    /** ESC d n: feeds n lines. */
    public static byte[] blankLines(int lines) {
        return new byte[]{0x1B, 0x64, (byte) Math.max(0, Math.min(lines, 255))};
    }

    /** ESC a n: 0 left, 1 centre, 2 right. */
    public static byte[] align(int align) {
        return new byte[]{0x1B, 0x61, (byte) align};
    }

    /** ESC ! n: 0 normal, 1 bold, 2 double height, 3 double width and height (bold). */
    public static byte[] textType(int type) {
        int mode;
        switch (type) {
            case 1:
                mode = 0x08;
                break;
            case 2:
                mode = 0x10;
                break;
            case 3:
                mode = 0x38;
                break;
            default:
                mode = 0;
                break;
        }
        return new byte[]{0x1B, 0x21, (byte) mode};
    }

    /** The text in GBK. */
    public static byte[] text(String text) {
        return text == null ? new byte[0] : text.getBytes(GBK);
    }

    public static byte[] dashLine() {
        return text(repeat('-', LINE_BYTES) + "\n");
    }

    public static byte[] solidLine() {
        return text(repeat('=', LINE_BYTES) + "\n");
    }

    /**
     * One row of a receipt table, ended by a line feed: with four cells the name takes the first
     * 11 columns and price, quantity and amount 7 each (right aligned), as on the Sunmi receipt;
     * any other count shares the line evenly. A name too long for its column gets a row of its own.
     */
    public static byte[] table(String[] cells) {
        return text(tableText(cells));
    }

    /** The text of table(cells): the padded row (and the row of a long name before it). */
    public static String tableText(String[] cells) {
        int n = cells.length;
        int[] widths = new int[n];
        if (n == 4) {
            widths = new int[]{11, 7, 7, 7};
        } else {
            for (int i = 0; i < n; i++) {
                widths[i] = LINE_BYTES / n;
            }
        }
        StringBuilder row = new StringBuilder();
        String first = cells[0] == null ? "" : cells[0];
        if (width(first) > widths[0] && n > 1) {
            row.append(first).append('\n');
            first = "";
        }
        row.append(padRight(first, widths[0]));
        for (int i = 1; i < n; i++) {
            row.append(padLeft(cells[i] == null ? "" : cells[i], widths[i]));
        }
        return row.append('\n').toString();
    }

    /** Columns a text takes on the printer. */
    public static int width(String text) {
        return text.getBytes(GBK).length;
    }

    private static String padRight(String text, int width) {
        StringBuilder s = new StringBuilder(text);
        for (int i = width(text); i < width; i++) {
            s.append(' ');
        }
        return s.toString();
    }

    private static String padLeft(String text, int width) {
        StringBuilder s = new StringBuilder();
        for (int i = width(text); i < width; i++) {
            s.append(' ');
        }
        return s.append(text).toString();
    }

    private static String repeat(char c, int count) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count; i++) {
            s.append(c);
        }
        return s.toString();
    }

    /**
     * A raster line image (GS v 0) the width of the paper, 3 dots high: type 0 a dashed line
     * (8 dots on, 8 off), type 1 a solid line.
     */
    public static byte[] initLine1(int width, int type) {
        int rowBytes = (width + 7) / 8;
        byte[][] rows = new byte[3][rowBytes];
        for (int r = 0; r < 3; r++) {
            for (int b = 0; b < rowBytes; b++) {
                rows[r][b] = type == 1 ? (byte) 0xFF : (b % 2 == 0 ? (byte) 0xFF : 0);
            }
        }
        return raster(rowBytes, rows);
    }

    /**
     * A raster header line (GS v 0) the width of the paper: two solid lines, each 2 dots high,
     * with a 2 dot gap between them.
     */
    public static byte[] initLine2(int width) {
        int rowBytes = (width + 7) / 8;
        byte[][] rows = new byte[6][rowBytes];
        for (int r = 0; r < 6; r++) {
            for (int b = 0; b < rowBytes; b++) {
                rows[r][b] = (r == 2 || r == 3) ? 0 : (byte) 0xFF;
            }
        }
        return raster(rowBytes, rows);
    }

    private static byte[] raster(int rowBytes, byte[][] rows) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1D);
        out.write(0x76);
        out.write(0x30);
        out.write(0x00);
        out.write(rowBytes & 0xFF);
        out.write((rowBytes >> 8) & 0xFF);
        out.write(rows.length & 0xFF);
        out.write((rows.length >> 8) & 0xFF);
        for (byte[] row : rows) {
            out.write(row, 0, row.length);
        }
        return out.toByteArray();
    }
}
