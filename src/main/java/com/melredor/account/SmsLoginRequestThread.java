/*
 * Logs in with a phone number and a verification code on a background thread, reporting only
 * through the owner's SendToHandler. The fields are signed with the app key and code 11 with a
 * loading text is posted. The POST to the login server's /VCodeLogin path then leads to code 20
 * with the server reply or code 10 with an error text, and code 12 follows either way.
 */
package com.melredor.account;

import com.silang.utils.ResourceHelper;
import com.silang.utils.HttpProxy;
import com.silanggame.sdk.SLSDK;
import com.silanggame.sdk.utils.SLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class SmsLoginRequestThread extends Thread {
    SmsLoginRequestThread(final SmsLogin owner, final String userName, final String vcode) {
        this.owner = owner;
        this.userName = userName;
        this.vcode = vcode;
    }

    @Override
    public final void run() {
        Map params = new HashMap();
        // Unlike registration and password change, no field here is RSA-encrypted; the code is
        // sent as passed to the constructor.
        params.put("channelId", Integer.toString(SLSDK.getInstance().getCurrChannel()));
        params.put("userName", this.userName);
        params.put("vcode", this.vcode);
        Map headers = SLHttpUtils.getHeaderParams();
        headers.put("X-App-Sign", SLHttpUtils.Sign(params, headers, SLSDK.getInstance().getAppKey()));
        this.owner.SendToHandler(11, this.owner.getString(ResourceHelper.getIdentifier(this.owner,
                "R.string.ml_tt_login_9")));
        boolean success = HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/VCodeLogin", params, headers);
        if (success) {
            this.owner.SendToHandler(20, HttpProxy.getResult());
        } else {
            this.owner.SendToHandler(10, this.owner.getString(ResourceHelper.getIdentifier(this.owner, "R.string.ml_tt_login_17")));
        }

        this.owner.SendToHandler(12, null);
    }

    final SmsLogin owner;
    private final String userName;
    private final String vcode;
}
