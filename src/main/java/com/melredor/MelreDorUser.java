package com.melredor;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.melredor.account.BindAccountActivity;
import com.melredor.account.MelreDor;
import com.melredor.account.OnLoginListener;
import com.melredor.sdk.MLUserExtraData;
import com.melredor.sdk.plugin.MLAnalytics;
import com.melredor.sdk.verify.MelreDorToken;
import com.silanggame.sdk.SLSDK;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The account functions the game may call. Results reach the game through the SDK listener.
 */
public class MelreDorUser {

    private static final String TAG = "MLSDK";

    /** Result code of a logout; the game logs analytics out on it. */
    private static final int CODE_LOGOUT = 8;

    // "exit" is not supported, so the game shows its own quit dialog.
    private static final Set<String> SUPPORTED = new HashSet<String>(Arrays.asList(
            "login", "logout", "switchLogin", "showAccountCenter", "submitExtraData"));

    private static MelreDorUser instance;

    public static MelreDorUser getInstance() {
        if (instance == null) {
            instance = new MelreDorUser();
        }
        return instance;
    }

    public boolean isSupport(String funcName) {
        return SUPPORTED.contains(funcName);
    }

    /**
     * Opens the account module. Every successful login there (account, auto, SMS, WeChat) comes
     * back as onAuthResult; a failure as onResult with the server's code.
     */
    public void login() {
        MelreDor.getInstance().Login(MelreDorSDK.getInstance().getContext(), new OnLoginListener() {
            @Override
            public void onFailure(int errorcode) {
                MelreDorSDK.getInstance().getListener().onResult(errorcode, "login failed: " + errorcode);
            }

            @Override
            public void onSuccess(JSONObject result) {
                MelreDorSDK.getInstance().getListener().onAuthResult(toToken(result));
            }
        });
    }

    /**
     * The token is the data's "token"; a WeChat login has none and gives its auth "code" instead.
     */
    private static MelreDorToken toToken(JSONObject data) {
        String token = data.optString("token");
        if (token.isEmpty()) {
            token = data.optString("code");
        }
        Map<String, Object> loginData = new HashMap<String, Object>();
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            loginData.put(key, data.opt(key));
        }
        return new MelreDorToken(data.optString("userId"), token, loginData);
    }

    public void logout() {
        endSession();
        MelreDorSDK.getInstance().getListener().onLogout();
    }

    public void switchLogin() {
        endSession();
        MelreDorSDK.getInstance().getListener().onSwitchAccount();
        login();
    }

    /**
     * Drops the cached refresh token, so the next login does not log in by itself.
     */
    private void endSession() {
        SLSDK.getInstance().setCache("SLRefreshToken", "");
        MelreDorSDK.getInstance().getListener().onResult(CODE_LOGOUT, "logout");
    }

    public void showAccountCenter() {
        Activity activity = MelreDorSDK.getInstance().getContext();
        activity.startActivity(new Intent(activity, BindAccountActivity.class));
    }

    public void submitExtraData(MLUserExtraData extraData) {
        MLAnalytics.getInstance().logEvent(extraData.getParams());
    }

    /**
     * Never reached: "exit" is not supported, so the game quits through its own dialog.
     */
    public void exit() {
        Log.d(TAG, "exit is not supported");
    }
}
