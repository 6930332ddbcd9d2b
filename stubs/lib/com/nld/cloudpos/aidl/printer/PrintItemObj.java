/*
 * Stand-in for the Newland print line PrintItemObj (com.nld.cloudpos.aidl.printer): one line of
 * text with its font size, bold flag and alignment. A line made from text alone is size 8,
 * not bold, left aligned.
 */
package com.nld.cloudpos.aidl.printer;

public class PrintItemObj {

    public enum ALIGN { LEFT, CENTER, RIGHT }

    private final String text;
    private final int fontSize;
    private final boolean bold;
    private final ALIGN align;

    public PrintItemObj(String text) {
        this(text, 8, false, ALIGN.LEFT);
    }

    public PrintItemObj(String text, int fontSize, boolean isBold, ALIGN align) {
        this.text = text;
        this.fontSize = fontSize;
        this.bold = isBold;
        this.align = align;
    }

    public String getText() {
        return text;
    }

    public int getFontSize() {
        return fontSize;
    }

    public boolean isBold() {
        return bold;
    }

    public ALIGN getAlign() {
        return align;
    }
}
