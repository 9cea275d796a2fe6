package com.melredor.account;

import android.view.View;

import com.silang.utils.ResourceHelper;

final class AutoLoginOffClickListener implements View.OnClickListener {
    final Login login;

    AutoLoginOffClickListener(Login login) {
        this.login = login;
    }

    @Override
    public final void onClick(View v) {
        // The pending auto-login steps read bAutoLogin, so clearing it here stops them. The stored
        // "flag2" and box 2 are cleared to match.
        this.login.bAutoLogin = false;
        this.login.preferences.edit().putBoolean("flag2", false).commit();
        this.login.btn_select2.setBackgroundResource(ResourceHelper.getIdentifier(this.login, "R.drawable.ml_tt_check_1"));
        if (this.login.loadingDialog != null && this.login.loadingDialog.isShowing()) {
            this.login.loadingDialog.dismiss();
        }

    }
}
