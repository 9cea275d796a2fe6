/*
 * Cancel button of the WeChat QR panel: it stops the running auth, detaches the listener, clears
 * the QR image and hides the panel, then shows the account form again when both its layouts exist.
 */
package com.melredor.account;

import android.view.View;

final class WeChatCancelClickListener implements View.OnClickListener {
    final Login login;

    WeChatCancelClickListener(Login login) {
        this.login = login;
    }

    @Override
    public final void onClick(View v) {
        this.login.IvWeChat.setImageBitmap(null);
        this.login.oauth.stopAuth();
        this.login.oauth.removeListener(this.login.mOAuthListener);
        this.login.wxLinearLayout.setVisibility(View.GONE);
        if (this.login.loginLayout != null && this.login.serviceLinearLayout != null) {
            this.login.loginLayout.setVisibility(View.VISIBLE);
            this.login.serviceLinearLayout.setVisibility(View.VISIBLE);
        }

    }
}
