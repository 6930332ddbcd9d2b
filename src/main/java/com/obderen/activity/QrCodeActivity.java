package com.obderen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obderen.BaseToolbarActivity;
import com.obderen.R;

/**
 * The scan screen (扫一扫). The scanner is a device that types the code it reads, followed by
 * Enter, into the focused field (a keyboard-wedge scanner); on Enter the code goes back to the
 * caller as "barcode" with RESULT_OK. Back returns nothing.
 */
public class QrCodeActivity extends BaseToolbarActivity {

    private static final String EXTRA_BARCODE = "barcode";

    private EditText mEtCode;

    public static void startActivityForBarcode(Activity act, int requestCode) {
        act.startActivityForResult(new Intent(act, QrCodeActivity.class), requestCode);
    }

    /** The scanned code, or null when the scan was cancelled. */
    public static String getBarcodeForResult(int resultCode, Intent data) {
        return resultCode == RESULT_OK && data != null ? data.getStringExtra(EXTRA_BARCODE) : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        setTitle("扫一扫");
        mEtCode = (EditText) findViewById(R.id.et_qr_code);
        mEtCode.requestFocus();
        mEtCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                if (enter && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (enter || actionId == EditorInfo.IME_ACTION_DONE) {
                    deliver();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.iv_tool_bar_more).setVisibility(View.INVISIBLE);
    }

    private void deliver() {
        String code = mEtCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_BARCODE, code));
        finish();
    }
}
