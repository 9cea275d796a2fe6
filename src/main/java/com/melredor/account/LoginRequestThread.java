/*
 * Posts an account login to the server's /Login path from a worker thread and reports progress to
 * Login's handler by message code. It sends 11 with a progress text before the request, then 13
 * with the raw response on success or 10 with an error text on failure, and finally 12 in both
 * cases.
 */
package com.melredor.account;

import com.silang.utils.HttpProxy;
import com.silang.utils.ResourceHelper;
import com.silanggame.sdk.SLSDK;
import com.silanggame.sdk.utils.RSAUtils;
import com.silanggame.sdk.utils.SLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class LoginRequestThread extends Thread {
    final Login login;
    private final String userName;
    private final String password;

    LoginRequestThread(Login login, String userName, String password) {
        this.login = login;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public final void run() {
        Map parames = new HashMap();
        String channelId = Integer.toString(SLSDK.getInstance().getCurrChannel());
        parames.put("channelId", channelId);
        parames.put("userName", this.userName);
        // The password is RSA-encrypted with the SDK public key before signing, so the signature
        // covers the ciphertext.
        parames.put("password", RSAUtils.encrypt(this.password, SLSDK.getInstance().getPublicKey(), "utf-8"));
        Map headerParames = SLHttpUtils.getHeaderParams();
        String sign = SLHttpUtils.Sign(parames, headerParames, SLSDK.getInstance().getAppKey());
        headerParames.put("X-App-Sign", sign);
        this.login.SendToHandler(11, this.login.getString(ResourceHelper.getIdentifier(this.login, "R.string.ml_tt_login_1")));
        boolean success = HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/Login", parames, headerParames);
        if (success) {
            this.login.SendToHandler(13, HttpProxy.getResult());
        } else {
            if (MelreDor.getLoginCallback() != null) {
                // On failure the login callback gets -1, called from this worker thread.
                MelreDor.getLoginCallback().onFailure(-1);
            }

            this.login.SendToHandler(10, this.login.getString(ResourceHelper.getIdentifier(this.login, "R.string.ml_tt_login_7")));
        }

        this.login.SendToHandler(12, null);
    }
}
