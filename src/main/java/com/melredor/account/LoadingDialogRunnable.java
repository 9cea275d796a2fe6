/*
 * Shows the auto-login wait dialog with a cancel button and, 1500 ms later, runs
 * LoginDelayRunnable, which closes the dialog and calls MelreDor.requestLogin. The Handler binds
 * to the calling thread's Looper, so run() must be called on a thread that has one, such as the UI
 * thread.
 */
package com.melredor.account;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.silang.utils.LoadingDialog;
import com.silang.utils.ResourceHelper;

final class LoadingDialogRunnable implements Runnable {
    private final Activity activity;

    LoadingDialogRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Stored in MelreDor.loadingDialog so the cancel button and the delayed runnable can close
        // the same dialog.
        MelreDor.loadingDialog = LoadingDialog.createLoadingDialog(this.activity,
                this.activity.getString(ResourceHelper.getIdentifier(this.activity, "R.string.ml_tt_login_5")),
                this.activity.getString(ResourceHelper.getIdentifier(this.activity, "R.string.ml_tt_login_6")),
                new LoadingCancelClickListener(this, this.activity));
        MelreDor.loadingDialog.show();
        Log.e("Login", "start show loading");
        (new Handler()).postDelayed(new LoginDelayRunnable(this, this.activity), 1500L);
    }
}
