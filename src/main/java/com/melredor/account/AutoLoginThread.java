/*
 * Runs only while MelreDor.autoLogin is set. It sends the channel id and the cached refresh token,
 * signed with the app key, as a POST to the login server's /AutoLogin path.
 * MelreDor.isAutoLogining stays true while the request is out and is cleared before each return or
 * fallback; LoadingCancelClickListener checks this flag. A result of 200 caches the new refresh
 * token and hands the response data to MelreDor.loginCallBack, and the other handled outcomes call
 * MelreDor.startActivity.
 */
package com.melredor.account;

import android.app.Activity;

import com.silang.utils.HttpProxy;
import com.silanggame.sdk.SLSDK;
import com.silanggame.sdk.utils.SLHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exchanges the cached refresh token for a login on a worker thread. A network failure, a
 * non-200 result or an answer that can't be read falls back to the login screen.
 */
final class AutoLoginThread extends Thread {
    private final Activity activity;

    AutoLoginThread(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The flag is checked once at start, so clearing autoLogin afterwards doesn't stop a
        // request already sent.
        if (MelreDor.autoLogin) {
            MelreDor.isAutoLogining = true;
            Map parames = new HashMap();
            String channelId = Integer.toString(SLSDK.getInstance().getCurrChannel());
            parames.put("channelId", channelId);
            String refreshToken = SLSDK.getInstance().getCache("SLRefreshToken");
            parames.put("refreshToken", refreshToken);
            Map headerParames = SLHttpUtils.getHeaderParams();
            // Sign is given headerParames, so X-App-Sign is added only after the signature is
            // computed.
            String sign = SLHttpUtils.Sign(parames, headerParames, SLSDK.getInstance().getAppKey());
            headerParames.put("X-App-Sign", sign);
            boolean success = HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/AutoLogin", parames, headerParames);
            if (success) {
                try {
                    JSONObject object = new JSONObject(HttpProxy.getResult());
                    Map loginData = new HashMap();
                    int result = object.getInt("result");
                    if (result != 200) {
                        MelreDor.isAutoLogining = false;
                        MelreDor.startActivity(this.activity);
                        return;
                    }

                    JSONObject data = object.getJSONObject("data");
                    String refreshTokenResult = data.optString("refreshToken");
                    MelreDor.isAutoLogining = false;
                    // Tags the data passed to the callback; the WeChat path puts "wechat" under
                    // the same key.
                    data.put("manling", "manling");
                    // If data has no refreshToken, optString yields an empty string and that is
                    // what gets cached.
                    SLSDK.getInstance().setCache("SLRefreshToken", refreshTokenResult);
                    if (MelreDor.loginCallBack != null) {
                        MelreDor.loginCallBack.onSuccess(data);
                    }

                    return;
                } catch (JSONException e) {
                    MelreDor.isAutoLogining = false;
                    e.printStackTrace();
                    MelreDor.startActivity(this.activity);
                }
            } else {
                MelreDor.isAutoLogining = false;
                MelreDor.startActivity(this.activity);
            }
        }

    }
}
