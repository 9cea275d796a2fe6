/*
 * Routes clicks on the account-binding screen by view id. The bind button calls accountBind unless
 * SLSdkUtils reports a fast repeat click, the code button calls getVcode with no such guard, and
 * the back button closes the screen.
 */
package com.melredor.account;

import android.view.View;

import com.silang.utils.SLSdkUtils;

final class BindAccountClickListener implements View.OnClickListener {
    BindAccountClickListener(final BindAccountActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == this.owner.mAccountBindBtn.getId()) {
            if (SLSdkUtils.isFastClick()) {
                return;
            }
            this.owner.accountBind();
        } else if (view.getId() == this.owner.mGetVcodeBtn.getId()) {
            this.owner.getVcode();
        } else if (view.getId() == this.owner.mBackBtn.getId()) {
            this.owner.finish();
        }

    }

    final BindAccountActivity owner;
}
