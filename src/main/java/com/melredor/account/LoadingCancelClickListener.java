/*
 * Cancel button of the auto-login loading dialog. It closes the dialog if it is showing, and when
 * no AutoLogin request is in flight it also turns auto-login off, empties the cached token and
 * falls back to the login screen.
 */
package com.melredor.account;

import android.app.Activity;
import android.view.View;

import com.silanggame.sdk.SLSDK;

final class LoadingCancelClickListener implements View.OnClickListener {
    final LoadingDialogRunnable task;
    private final Activity activity;

    LoadingCancelClickListener(LoadingDialogRunnable task, Activity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (MelreDor.loadingDialog != null && MelreDor.loadingDialog.isShowing()) {
            MelreDor.loadingDialog.dismiss();
        }

        // While a request is in flight, the thread itself decides between the callback and the
        // login screen.
        if (!MelreDor.isAutoLogining) {
            MelreDor.autoLogin = false;
            SLSDK.getInstance().setCache("SLRefreshToken", "");
            MelreDor.startActivity(this.activity);
        }

    }
}
