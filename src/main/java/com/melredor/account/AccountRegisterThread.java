/*
 * Sends a registration request off the UI thread and reports back to the owner only through
 * SendToHandler codes. It builds the form fields, encrypts the password with the SDK public key,
 * signs fields and headers with the app key, and posts code 11 with a loading text before the POST
 * to the login server's /Register path. Success posts code 15 with the server reply, failure posts
 * code 10 with an error text, and code 12 follows in both cases.
 */
package com.melredor.account;

import com.silang.utils.HttpProxy;
import com.silang.utils.ResourceHelper;
import com.silanggame.sdk.SLSDK;
import com.silanggame.sdk.utils.RSAUtils;
import com.silanggame.sdk.utils.SLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class AccountRegisterThread extends Thread {
    AccountRegisterThread(final AccountRegist owner, final String userName, final String password,
                          final String vcode) {
        this.owner = owner;
        this.userName = userName;
        this.password = password;
        this.vcode = vcode;
    }

    @Override
    public final void run() {
        Map params = new HashMap();
        params.put("channelId", Integer.toString(SLSDK.getInstance().getCurrChannel()));
        params.put("userName", this.userName);
        params.put("password", RSAUtils.encrypt(this.password, SLSDK.getInstance().getPublicKey(),
                "utf-8"));
        params.put("vcode", this.vcode);
        Map headers = SLHttpUtils.getHeaderParams();
        // The signature is computed from params and headers as they stand here, so every field
        // must be in place before this call.
        headers.put("X-App-Sign", SLHttpUtils.Sign(params, headers, SLSDK.getInstance().getAppKey()));
        this.owner.SendToHandler(11, this.owner.getString(ResourceHelper.getIdentifier(this.owner, "R.string.ml_tt_login_9")));

        String message;
        int what;
        boolean success = HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/Register", params, headers);
        if (success) {
            this.owner.registerType = 2;
            what = 15;
            message = HttpProxy.getResult();
        }else {
            message = this.owner.getString(ResourceHelper.getIdentifier(this.owner, "R.string.ml_tt_login_10"));
            what = 10;
        }
        this.owner.SendToHandler(what, message);
        this.owner.SendToHandler(12, null);
    }

    private final String password;
    private final String vcode;
    final AccountRegist owner;
    private final String userName;
}
