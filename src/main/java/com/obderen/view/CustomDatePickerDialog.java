package com.obderen.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's date picker dialog: a DatePickerDialog whose buttons read "确定" (reports the picked
 * date to the listener) and "取消" (reports nothing), whatever the device's language.
 */
public class CustomDatePickerDialog extends DatePickerDialog {

    public CustomDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, listener, year, month, dayOfMonth);
        setButton(DialogInterface.BUTTON_POSITIVE, "确定", this);
        setButton(DialogInterface.BUTTON_NEGATIVE, "取消", this);
    }
}
