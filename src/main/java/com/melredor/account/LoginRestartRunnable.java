/*
 * Reopens Login from the given activity with no transition animation; SINGLE_TOP makes Android
 * reuse a Login already on top of the stack instead of stacking a second one.
 */
package com.melredor.account;

import android.app.Activity;
import android.content.Intent;

final class LoginRestartRunnable implements Runnable {
    private final Activity activity;

    LoginRestartRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(this.activity, Login.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(0, 0);
    }
}
