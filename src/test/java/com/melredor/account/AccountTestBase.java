package com.melredor.account;

import com.lanrodor.host.AccountServer;
import com.lanrodor.host.Host;
import com.silang.utils.HttpProxy;
import com.silang.utils.SLSdkUtils;
import com.silanggame.sdk.SLSDK;
import com.silanggame.sdk.utils.RSAUtils;
import com.silanggame.sdk.utils.SLHttpUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/** Starts the game with the account server stand-in; each test plays Unity and the player. */
abstract class AccountTestBase {
    Host h;
    AccountServer server;

    @Before
    public void startGame() {
        server = AccountServer.start();
        ReflectionHelpers.setStaticField(SLSdkUtils.class, "lastClickTime", 0L);
        MelreDor.isAutoLogining = false;
        UnityPlayer.messages.clear();
        h = new Host();
        h.game();
    }

    /** An account on the server, made through the app's own request code. */
    static void register(String name, String password) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("channelId", "3");
        params.put("userName", name);
        params.put("password", RSAUtils.encrypt(password, SLSDK.getInstance().getPublicKey(), "utf-8"));
        Map<String, String> headers = SLHttpUtils.getHeaderParams();
        headers.put("X-App-Sign", SLHttpUtils.Sign(params, headers, SLSDK.getInstance().getAppKey()));
        HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/Register", params, headers);
    }

    /** Unity's OpenLogin; MelreDor's fast-click rule reads the real clock, so it is set back. */
    void openLogin() throws Exception {
        ReflectionHelpers.setStaticField(MelreDor.class, "lastClickTime", 0L);
        h.call("OpenLogin");
    }

    boolean loginResult(String text) {
        return h.waitUntil(() -> {
            synchronized (UnityPlayer.messages) {
                for (String m : UnityPlayer.messages) {
                    if (m.startsWith("Game.LoginResult") && m.contains(text)) {
                        return true;
                    }
                }
                return false;
            }
        }, 10);
    }
}
