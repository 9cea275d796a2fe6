/*
 * Closes Login's loading dialog, then calls Login.autoLogin() only if bAutoLogin is still set,
 * which AutoLoginOffClickListener clears when the user turns auto login off.
 */
package com.melredor.account;

final class LoginDialogDismissTask implements Runnable {
    final Login login;

    LoginDialogDismissTask(Login login) {
        this.login = login;
    }

    @Override
    public final void run() {
        if (this.login.loadingDialog != null && this.login.loadingDialog.isShowing()) {
            this.login.loadingDialog.dismiss();
        }

        if (this.login.bAutoLogin) {
            this.login.autoLogin();
        }

    }
}
