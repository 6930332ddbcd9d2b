package com.obderen.keyboard;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obderen.R;

/**
 * Joins the number pad (R.id.keyboard_view, a MyKeyBoardView) of the screen to an amount field in
 * place of the system keyboard. It types only amounts that parse: one or more parts joined by "+",
 * each with at most two decimals ("12.5+3"); a "." that starts a part is typed as "0.".
 */
public class KeyboardUtil {

    /** Told when OK is pressed (the pad hides itself first). */
    public interface OnOkClick {
        void onOkClick();
    }

    /** Told when cancel is pressed. */
    public interface onCancelClick {
        void onCancellClick();
    }

    private final Activity mActivity;
    private final MyKeyBoardView mKeyboardView;
    private EditText mEditText;
    private OnOkClick mOnOkClick;
    private onCancelClick mOnCancelClick;

    public KeyboardUtil(Activity activity) {
        mActivity = activity;
        mKeyboardView = (MyKeyBoardView) activity.findViewById(R.id.keyboard_view);
        mKeyboardView.setOnKeyPressListener(new MyKeyBoardView.OnKeyPressListener() {
            @Override
            public void onKeyPress(String key) {
                press(key);
            }
        });
    }

    public void setOnOkClick(OnOkClick onOkClick) {
        mOnOkClick = onOkClick;
    }

    public void setOnCancelClick(onCancelClick onCancelClick) {
        mOnCancelClick = onCancelClick;
    }

    /** Types into editText from now on, the system keyboard kept away from it. */
    public void attachTo(EditText editText) {
        mEditText = editText;
        editText.setShowSoftInputOnFocus(false);
        InputMethodManager manager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** Shows the pad and types into editText. */
    public void showSoftKeyboard(EditText editText) {
        attachTo(editText);
        mKeyboardView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        mKeyboardView.setVisibility(View.GONE);
    }

    private void press(String key) {
        if (MyKeyBoardView.KEY_OK.equals(key)) {
            hideKeyboard();
            if (mOnOkClick != null) {
                mOnOkClick.onOkClick();
            }
            return;
        }
        if (MyKeyBoardView.KEY_CANCEL.equals(key)) {
            if (mOnCancelClick != null) {
                mOnCancelClick.onCancellClick();
            }
            return;
        }
        if (mEditText == null) {
            return;
        }
        Editable text = mEditText.getText();
        if (MyKeyBoardView.KEY_DELETE.equals(key)) {
            if (text.length() > 0) {
                text.delete(text.length() - 1, text.length());
            }
            return;
        }
        String typed = typed(text.toString(), key);
        if (typed != null) {
            text.append(typed);
        }
    }

    /** What pressing key appends to amount, or null when it would not parse. */
    static String typed(String amount, String key) {
        String part = amount.substring(amount.lastIndexOf('+') + 1);
        if ("+".equals(key)) {
            return part.isEmpty() || part.endsWith(".") ? null : key;
        }
        if (".".equals(key)) {
            return part.contains(".") ? null : part.isEmpty() ? "0." : key;
        }
        int dot = part.indexOf('.');
        return dot >= 0 && part.length() - dot > 2 ? null : key;
    }
}
