/*
 * Shows the text as a long toast with login as the context; run it where Toast can show, such as
 * the UI thread.
 */
package com.melredor.account;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
    ToastRunnable(Login login, String text) {
        this.login = login;
        this.text = text;
    }

    @Override
    public final void run() {
        Toast.makeText(login, text, Toast.LENGTH_LONG).show();
    }

    final Login login;
    private final String text;
}
