/*
 * Shared int codes: request codes, one per editable shop detail, and EditType values for the kind
 * of input an edit screen takes.
 */
package com.obderen;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConstantState {

    public final static int REQUEST_CODE_EDIT_SHOP_NAME = 2;
    public final static int REQUEST_CODE_EDIT_SHOP_SHORT_NAME = 3;
    public final static int REQUEST_CODE_EDIT_SHOP_ADDR = 4;
    public final static int REQUEST_CODE_EDIT_SHOPKEEPER_NAME = 5;
    public final static int REQUEST_CODE_EDIT_TELEPHONE = 6;
    public final static int REQUEST_CODE_EDIT_EMAIL = 7;
    public final static int REQUEST_CODE_EDIT_TYPE = 8;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {EDIT_TYPE_TEXT, EDIT_TYPE_NUMBER, EDIT_TYPE_PHONE, EDIT_TYPE_EMAIL})
    public @interface EditType {
    }

    public final static int EDIT_TYPE_TEXT = 1;
    public final static int EDIT_TYPE_NUMBER = 2;
    public final static int EDIT_TYPE_PHONE = 3;
    public final static int EDIT_TYPE_EMAIL = 33;
}
