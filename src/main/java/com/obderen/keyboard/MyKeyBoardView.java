/*
 * Builds the key grid in code, one horizontal LinearLayout per entry of ROWS, each key a TextView
 * whose label is also the string sent to the one listener. No state is kept between presses, so
 * the pad needs no setup beyond setOnKeyPressListener.
 */
package com.obderen.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The number pad of quick checkout (快速收银): digits, ".", "+" (to add up several amounts),
 * delete, cancel and OK, four keys a row. It only reports the key pressed; KeyboardUtil decides
 * what the key does to the amount.
 */
public class MyKeyBoardView extends LinearLayout {

    /**
     * These labels are shown on the keys and are also the values KeyboardUtil compares against, so
     * changing the text changes what it recognises.
     */
    public static final String KEY_DELETE = "删除";
    public static final String KEY_CANCEL = "取消";
    public static final String KEY_OK = "确定";

    /**
     * The last row has three keys, but OK gets weight 2, so every row adds up to weight 4 (1+1+2)
     * and the columns line up.
     */
    private static final String[][] ROWS = {
            {"1", "2", "3", KEY_DELETE},
            {"4", "5", "6", "+"},
            {"7", "8", "9", KEY_CANCEL},
            {".", "0", KEY_OK},
    };

    /** Told of each key pressed: a digit, ".", "+", or one of the KEY_ labels. */
    public interface OnKeyPressListener {
        void onKeyPress(String key);
    }

    private OnKeyPressListener mListener;

    public MyKeyBoardView(Context context) {
        this(context, null);
    }

    public MyKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
        // 54 dp turned into pixels for the screen's density; at density 2.0 a row is 108 px tall.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54, getResources().getDisplayMetrics());
        for (String[] keys : ROWS) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (final String key : keys) {
                TextView button = new TextView(context);
                button.setText(key);
                button.setGravity(Gravity.CENTER);
                // One-character keys and OK get 22 sp; OK needs its own check because its label
                // has two characters, and the delete and cancel labels take 16 sp.
                button.setTextSize(KEY_OK.equals(key) || key.length() == 1 ? 22 : 16);
                button.setTextColor(KEY_OK.equals(key) ? Color.WHITE : Color.rgb(0x33, 0x33, 0x33));
                button.setBackgroundColor(KEY_OK.equals(key) ? Color.rgb(0x31, 0xC1, 0x7B) : Color.WHITE);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A key tapped before a listener is set does nothing.
                        if (mListener != null) {
                            mListener.onKeyPress(key);
                        }
                    }
                });
                // Width 0 with a weight makes the keys share the row width by weight, not by the
                // width of their text.
                LayoutParams params = new LayoutParams(0, height, KEY_OK.equals(key) ? 2 : 1);
                // The 1 px margins leave gaps where the grey pad background shows through as grid
                // lines.
                params.setMargins(1, 1, 1, 1);
                row.addView(button, params);
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnKeyPressListener(OnKeyPressListener listener) {
        mListener = listener;
    }
}
