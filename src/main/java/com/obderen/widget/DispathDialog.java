package com.obderen.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;

/**
 * A centred dialog that shows the given layout (the delivery dialogs of the underway orders: the
 * courier of a self-delivery, the crowd-sourced fee and tip, a tip or a delivery fee).
 */
public class DispathDialog extends Dialog {

    public DispathDialog(Context context, @StyleRes int themeResId, @LayoutRes int layoutResId) {
        super(context, themeResId);
        setContentView(layoutResId);
        setCanceledOnTouchOutside(true);
    }
}
