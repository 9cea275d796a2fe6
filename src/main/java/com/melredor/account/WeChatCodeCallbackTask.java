/*
 * Runs on a worker thread after a successful WeChat scan. It gives the login callback a JSON
 * object holding the auth code, tagged with manling "wechat" and loginType "weixin", and records
 * loginType in preferences. It then asks the UI thread to close the QR panel and Login.
 */
package com.melredor.account;

import org.json.JSONObject;

final class WeChatCodeCallbackTask implements Runnable {
    final WeChatAuthListener authListener;
    private final String code;

    WeChatCodeCallbackTask(WeChatAuthListener authListener, String code) {
        this.authListener = authListener;
        this.code = code;
    }

    @Override
    public final void run() {
        try {
            if (MelreDor.getLoginCallback() != null) {
                JSONObject object = new JSONObject();
                object.put("manling", "wechat");
                object.put("loginType", "weixin");
                object.put("code", this.code);
                MelreDor.getLoginCallback().onSuccess(object);
                this.authListener.login.preferences
                        .edit()
                        .putString("loginType", "weixin")
                        .commit();
            }
            // Posted even when no callback is set, so the panel still closes.
            this.authListener.login.runOnUiThread(new WeChatQrDismissTask(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
