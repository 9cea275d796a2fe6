package com.melredor.account;

import android.app.Activity;

/**
 * Runs 1500 ms after the loading dialog appears. It closes the dialog, then starts
 * MelreDor.requestLogin.
 */
final class LoginDelayRunnable implements Runnable {
    final LoadingDialogRunnable task;
    private final Activity activity;

    LoginDelayRunnable(LoadingDialogRunnable task, Activity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (MelreDor.loadingDialog != null && MelreDor.loadingDialog.isShowing()) {
            MelreDor.loadingDialog.dismiss();
        }

        MelreDor.requestLogin(this.activity);
    }
}
