/*
 * Stand-in for SVProgressHUD's dismiss listener (com.bigkoo.svprogresshud.listener): called by
 * SVProgressHUD each time a showing HUD goes away, whether dismissed by the app or by the
 * self-dismiss of a success/error status.
 */
package com.bigkoo.svprogresshud.listener;

import com.bigkoo.svprogresshud.SVProgressHUD;

public interface OnDismissListener {
    void onDismiss(SVProgressHUD hud);
}
