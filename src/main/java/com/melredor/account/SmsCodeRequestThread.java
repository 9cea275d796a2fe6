/*
 * Asks the login server, on a background thread, to send a login verification code to the given
 * phone, with sysType "Login". It posts code 11 with a loading text, then code 16 with the server
 * reply on success or code 10 with an error text on failure, and code 12 last either way.
 */
package com.melredor.account;

import com.silang.utils.ResourceHelper;
import com.silang.utils.HttpProxy;
import com.silanggame.sdk.SLSDK;
import com.silanggame.sdk.utils.SLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class SmsCodeRequestThread extends Thread {
    SmsCodeRequestThread(final SmsLogin owner, final String phone) {
        this.owner = owner;
        this.phone = phone;
    }

    @Override
    public final void run() {
        Map params = new HashMap();
        params.put("channelId", Integer.toString(SLSDK.getInstance().getCurrChannel()));
        params.put("sendTo", this.phone);
        params.put("sysType", "Login");
        Map headers = SLHttpUtils.getHeaderParams();
        headers.put("X-App-Sign", SLHttpUtils.Sign(params, headers, SLSDK.getInstance().getAppKey()));
        this.owner.SendToHandler(11, this.owner.getString(ResourceHelper.getIdentifier(this.owner, "R.string.ml_tt_login_13")));
        boolean success = HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/SendVerifyCode", params, headers);
        if (success) {
            this.owner.SendToHandler(16, HttpProxy.getResult());
        } else {
            this.owner.SendToHandler(10, this.owner.getString(ResourceHelper.getIdentifier(this.owner, "R.string.ml_tt_login_10")));
            // Dropping leftTimes to 1 ends a running countdown after one more tick, which posts
            // "0".
            this.owner.leftTimes = 1;
        }

        this.owner.SendToHandler(12, null);
    }

    final SmsLogin owner;
    private final String phone;
}
