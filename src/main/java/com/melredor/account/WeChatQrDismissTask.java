/*
 * Runs on the UI thread to clear and hide the WeChat QR panel, then finishes the static Login.act
 * if it is set and not already finishing.
 */
package com.melredor.account;

import android.view.View;

final class WeChatQrDismissTask implements Runnable {
    final WeChatCodeCallbackTask task;

    WeChatQrDismissTask(WeChatCodeCallbackTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (this.task.authListener.login.wxLinearLayout != null) {
            this.task.authListener.login.IvWeChat.setImageBitmap(null);
            this.task.authListener.login.wxLinearLayout.setVisibility(View.GONE);
        }

        if (Login.act != null && !Login.act.isFinishing()) {
            Login.act.finish();
        }

    }
}
