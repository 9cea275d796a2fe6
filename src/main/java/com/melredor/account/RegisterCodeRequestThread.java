/*
 * Asks the login server, on a background thread, to send a registration verification code to the
 * given phone, with sysType "Register". It posts code 11 with a loading text, then code 16 with
 * the server reply on success or code 10 with an error text on failure, and code 12 last in both
 * cases.
 */
package com.melredor.account;

import com.silang.utils.HttpProxy;
import com.silang.utils.ResourceHelper;
import com.silanggame.sdk.SLSDK;
import com.silanggame.sdk.utils.SLHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册界面-获取验证码线程
 */

final class RegisterCodeRequestThread extends Thread {
    RegisterCodeRequestThread(final AccountRegist owner, final String phone) {
        this.owner = owner;
        this.phone = phone;
    }

    @Override
    public final void run() {
        Map params = new HashMap();
        params.put("channelId", Integer.toString(SLSDK.getInstance().getCurrChannel()));
        params.put("sendTo", this.phone);
        params.put("sysType", "Register");
        Map headers = SLHttpUtils.getHeaderParams();
        headers.put("X-App-Sign", SLHttpUtils.Sign(params, headers, SLSDK.getInstance().getAppKey()));
        this.owner.SendToHandler(11, this.owner.getString(ResourceHelper.getIdentifier(this.owner,
                "R.string.ml_tt_login_13")));
        boolean success = HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/SendVerifyCode", params, headers);
        if (success) {
            this.owner.SendToHandler(16, HttpProxy.getResult());
        } else {
            this.owner.SendToHandler(10, this.owner.getString(ResourceHelper.getIdentifier
                    (this.owner, "R.string.ml_tt_login_10")));
            // Setting the owner's leftTimes to 1 makes a running countdown post "0" on its next
            // tick and stop, so the wait ends within about a second.
            this.owner.leftTimes = 1;
        }

        this.owner.SendToHandler(12, null);
    }

    final AccountRegist owner;
    private final String phone;
}
