/*
 * Builds the sheet in code: a grey column holds a hidden title row, a scrollable list of item rows
 * and a cancel row set apart by a margin. It sits in a plain Dialog whose window is transparent,
 * pinned to the bottom and as wide as the screen. The setters return this so calls chain before
 * show(). Items may be added in several calls and keep numbering on from the rows already there.
 * Tapping any row, cancel included, closes the dialog.
 */
package com.obderen.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * An action sheet that slides up from the bottom of the screen: an optional title, one row per
 * item and a cancel row. A tap on an item closes the sheet and reports the item's 1-based
 * position.
 */
public class SheetDialog {

    /** The text colour of the items. */
    public enum SheetItemColor {
        /**
         * Hex strings handed to Color.parseColor when a row is built.
         */
        Black("#333333"), Blue("#037BFF"), Red("#FD4A2E");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }

    /** Told which item was picked; which counts from 1. */
    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private final Dialog dialog;
    private final LinearLayout content;
    private final LinearLayout items;
    private final TextView title;

    public SheetDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        // Must come before setContentView, or the dialog keeps room for a title bar above the
        // sheet.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // The grey shows through the 1 px top margins between the white rows as divider lines, and
        // in the gap above cancel.
        content.setBackgroundColor(Color.parseColor("#EEEEEE"));

        title = row("", "#888888", 14);
        // Stays hidden until setTitle gives it text.
        title.setVisibility(View.GONE);
        content.addView(title);

        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        // The item rows sit in a ScrollView so a long list can still be scrolled.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(items);
        content.addView(scroll);

        TextView cancel = row("取消", SheetItemColor.Blue.getColor(), 18);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(8);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        content.addView(cancel, params);

        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent background removes the default dialog frame, so only the sheet's own
            // colours show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public SheetDialog setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public SheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** Adds one row per name, in the given colour; a tap on the i-th row reports i + 1. */
    public SheetDialog addSheetItems(String[] names, SheetItemColor color, final OnSheetItemClickListener listener) {
        for (int i = 0; i < names.length; i++) {
            // Numbering counts the rows already present: after a first call with three names, a
            // second call with two names reports 4 and 5.
            final int which = items.getChildCount() + 1;
            // A null colour falls back to Black.
            TextView item = row(names[i], (color == null ? SheetItemColor.Black : color).getColor(), 18);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the callback. A null listener only closes the
                    // sheet.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(which);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = 1;
            items.addView(item, params);
        }
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private TextView row(String text, String color, int sp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor(color));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        // A 48 dp minimum height keeps every row a full touch target, even with small text.
        view.setMinHeight(dp(48));
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    private int dp(int value) {
        // Converts dp to px with the screen density and truncates: at density 2.75, 8 dp gives 22
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
