/*
 * Repeats LoginRequestThread's account login with the name and password already held in
 * Login.Login_name and Login_password. It sends Login's handler the same codes: 11 before the
 * request, then 13 with the response or 10 after a failure, and finally 12. It does nothing if
 * bAutoLogin is false when the thread starts, and a later change doesn't stop a request already
 * sent.
 */
package com.melredor.account;

import com.silang.utils.HttpProxy;
import com.silang.utils.ResourceHelper;
import com.silanggame.sdk.SLSDK;
import com.silanggame.sdk.utils.RSAUtils;
import com.silanggame.sdk.utils.SLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class SavedLoginThread extends Thread {
    final Login login;

    SavedLoginThread(Login login) {
        this.login = login;
    }

    @Override
    public final void run() {
        if (this.login.bAutoLogin) {
            Map parames = new HashMap();
            String channelId = Integer.toString(SLSDK.getInstance().getCurrChannel());
            parames.put("channelId", channelId);
            parames.put("userName", this.login.Login_name);
            parames.put("password", RSAUtils.encrypt(this.login.Login_password, SLSDK.getInstance().getPublicKey(), "utf-8"));
            Map headerParames = SLHttpUtils.getHeaderParams();
            String sign = SLHttpUtils.Sign(parames, headerParames, SLSDK.getInstance().getAppKey());
            headerParames.put("X-App-Sign", sign);
            this.login.SendToHandler(11, this.login.getString(ResourceHelper.getIdentifier(this.login, "R.string.ml_tt_login_1")));
            boolean success = HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/Login", parames, headerParames);
            if (success) {
                this.login.SendToHandler(13, HttpProxy.getResult());
            } else {
                if (MelreDor.getLoginCallback() != null) {
                    // The callback's -1 failure is delivered from this worker thread.
                    MelreDor.getLoginCallback().onFailure(-1);
                }

                this.login.SendToHandler(10, this.login.getString(ResourceHelper.getIdentifier(this.login, "R.string.ml_tt_login_7")));
            }

            this.login.SendToHandler(12, null);
        }

    }
}
