/*
 * Stand-in for SVProgressHUD (com.bigkoo.svprogresshud): a small modal progress HUD built on a
 * real android.app.Dialog. show() puts up a spinner until dismiss() is called;
 * showSuccessWithStatus / showErrorWithStatus put up a mark and the status text and dismiss
 * themselves after STATUS_DURATION_MS through a Handler on the main looper. Every dismissal of a
 * showing HUD calls the OnDismissListener that is set at that moment (so a listener set right
 * after showSuccessWithStatus still runs).
 */
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bigkoo.svprogresshud.listener.OnDismissListener;

public class SVProgressHUD {

    /** How long a success or error status stays up before the HUD dismisses itself. */
    public static final long STATUS_DURATION_MS = 1000;

    private static final int MODE_SPINNER = 0;
    private static final int MODE_SUCCESS = 1;
    private static final int MODE_ERROR = 2;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private Dialog dialog;
    private ProgressBar spinner;
    private TextView markView;
    private TextView statusView;
    private volatile OnDismissListener onDismissListener;
    private boolean showing;

    public SVProgressHUD(Context context) {
        this.context = context;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public synchronized boolean isShowing() {
        return showing;
    }

    /** Shows a spinner without text; stays up until dismiss(). */
    public void show() {
        display(MODE_SPINNER, null);
    }

    public void showSuccessWithStatus(String status) {
        display(MODE_SUCCESS, status);
    }

    public void showErrorWithStatus(String status) {
        display(MODE_ERROR, status);
    }

    /** Hides the HUD and, if it was showing, calls the current OnDismissListener once. */
    public void dismiss() {
        synchronized (this) {
            if (!showing) {
                return;
            }
            showing = false;
        }
        mainHandler.removeCallbacks(autoDismiss);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (RuntimeException ignored) {
                        // the window is already gone with its activity
                    }
                }
                OnDismissListener listener = onDismissListener;
                if (listener != null) {
                    listener.onDismiss(SVProgressHUD.this);
                }
            }
        });
    }

    private void display(final int mode, final String status) {
        synchronized (this) {
            showing = true;
        }
        mainHandler.removeCallbacks(autoDismiss);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ensureDialog();
                spinner.setVisibility(mode == MODE_SPINNER ? View.VISIBLE : View.GONE);
                markView.setVisibility(mode == MODE_SPINNER ? View.GONE : View.VISIBLE);
                markView.setText(mode == MODE_SUCCESS ? "\u2713" : "\u2717");
                statusView.setText(status == null ? "" : status);
                statusView.setVisibility(status == null ? View.GONE : View.VISIBLE);
                if (!dialog.isShowing() && canAttachWindow()) {
                    try {
                        dialog.show();
                    } catch (RuntimeException ignored) {
                        // no window token (activity gone); state and timing still apply
                    }
                }
            }
        });
        if (mode != MODE_SPINNER) {
            mainHandler.postDelayed(autoDismiss, STATUS_DURATION_MS);
        }
    }

    private boolean canAttachWindow() {
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    private void ensureDialog() {
        if (dialog != null) {
            return;
        }
        int pad = dp(20);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth(dp(120));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.argb(200, 0, 0, 0));
        bg.setCornerRadius(dp(10));
        box.setBackground(bg);

        spinner = new ProgressBar(context);
        box.addView(spinner, new LinearLayout.LayoutParams(dp(40), dp(40)));

        markView = new TextView(context);
        markView.setTextColor(Color.WHITE);
        markView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        markView.setGravity(Gravity.CENTER);
        box.addView(markView);

        statusView = new TextView(context);
        statusView.setTextColor(Color.WHITE);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        statusView.setGravity(Gravity.CENTER);
        statusView.setPadding(0, dp(8), 0, 0);
        box.addView(statusView);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
