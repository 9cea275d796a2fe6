/*
 * Sends a password change request on a background thread and reports back only through the owner's
 * SendToHandler codes. Both the current and the new password are encrypted with the SDK public
 * key, and the fields and headers are signed with the app key. Code 11 with a loading text is
 * posted before the POST to the login server's /Passwd path. Success posts code 17 with the server
 * reply, failure posts code 10 with an error text, and code 12 is posted after either.
 */
package com.melredor.account;

import android.util.Log;

import com.silang.utils.HttpProxy;
import com.silang.utils.ResourceHelper;
import com.silanggame.sdk.SLSDK;
import com.silanggame.sdk.utils.RSAUtils;
import com.silanggame.sdk.utils.SLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class PasswordChangeThread extends Thread {
    PasswordChangeThread(final MotifyPassword owner, final String userName, final String password,
                         final String newPassword) {
        this.owner = owner;
        this.userName = userName;
        this.password = password;
        this.newPassword = newPassword;
    }

    @Override
    public final void run() {
        final Map params = new HashMap();
        params.put("channelId", Integer.toString(SLSDK.getInstance().getCurrChannel()));
        params.put("userName", this.userName);
        params.put("password", RSAUtils.encrypt(this.password, SLSDK.getInstance().
                getPublicKey(), "utf-8"));
        params.put("npassword", RSAUtils.encrypt(this.newPassword, SLSDK.getInstance().getPublicKey(),
                "utf-8"));
        final Map headers = SLHttpUtils.getHeaderParams();
        headers.put("X-App-Sign", SLHttpUtils.Sign(params, headers, SLSDK.getInstance().getAppKey()));
        this.owner.SendToHandler(11, this.owner.getString(ResourceHelper.getIdentifier(this.owner,
                "R.string.ml_tt_login_9")));
        // The boolean only signals success; the reply body is read from HttpProxy.getResult in the
        // branch below.
        boolean success = HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/Passwd", params, headers);
        Log.e("MANWEI", "flag:" + success);
        if (success) {
            this.owner.SendToHandler(17, HttpProxy.getResult());
        } else {
            this.owner.SendToHandler(10, this.owner.getString(ResourceHelper.getIdentifier
                    (this.owner, "R.string.ml_tt_login_17")));
        }

        this.owner.SendToHandler(12, null);
    }

    private final String password;
    private final String newPassword;

    final MotifyPassword owner;
    private final String userName;
}
