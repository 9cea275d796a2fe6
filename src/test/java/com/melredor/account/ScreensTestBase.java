package com.melredor.account;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.silang.utils.HttpProxy;
import com.silang.utils.ResourceHelper;
import com.silanggame.sdk.SLSDK;
import com.silanggame.sdk.utils.RSAUtils;
import com.silanggame.sdk.utils.SLHttpUtils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** What the registration, password and binding tests add to the account tests' start. */
abstract class ScreensTestBase extends AccountTestBase {

    private final Map<String, String> codesSeen = new HashMap<String, String>();

    /** A signed request straight to the server, as from another device: name, value, ... */
    static JSONObject post(String path, String... pairs) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("channelId", "3");
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        Map<String, String> headers = SLHttpUtils.getHeaderParams();
        headers.put("X-App-Sign", SLHttpUtils.Sign(params, headers, SLSDK.getInstance().getAppKey()));
        assertTrue(HttpProxy.sendPost(HttpProxy.getLoginUrl() + path, params, headers));
        return new JSONObject(HttpProxy.getResult());
    }

    static String encrypted(String password) {
        return RSAUtils.encrypt(password, SLSDK.getInstance().getPublicKey(), "utf-8");
    }

    /** A new account on the server, registered by phone when a phone is given; its userId. */
    String account(String name, String password, String phone) throws Exception {
        JSONObject reply;
        if (phone == null) {
            reply = post("/Register", "userName", name, "password", encrypted(password));
        } else {
            post("/SendVerifyCode", "sendTo", phone, "sysType", "Register");
            reply = post("/Register", "userName", phone, "password", encrypted(password), "vcode", code(phone));
        }
        return reply.getJSONObject("data").getString("userId");
    }

    /** The next code the server texts to the phone, once it has. */
    String code(String phone) {
        assertTrue(h.waitUntil(() -> server.lastCode(phone) != null
                && !server.lastCode(phone).equals(codesSeen.get(phone)), 10));
        codesSeen.put(phone, server.lastCode(phone));
        return server.lastCode(phone);
    }

    /** True once the latest toast shows that text. */
    boolean toast(String text) {
        return h.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10);
    }

    /** A tap on the top screen, then the new toast it must bring. */
    void tapShows(String idName, String text) {
        int before = ShadowToast.shownToastCount();
        h.tap(idName);
        assertTrue(idName + " -> " + text, h.waitUntil(() -> ShadowToast.shownToastCount() > before
                && text.equals(ShadowToast.getTextOfLatestToast()), 10));
    }

    static String string(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getString(ResourceHelper.getIdentifier(app, "R.string." + name));
    }

    TextView view(String idName) {
        return (TextView) h.top().findViewById(ResourceHelper.getIdentifier(h.top(), "R.id." + idName));
    }

    /** Types the name and password on Login, ticks the agreement and logs in. */
    void logIn(String name, String password) {
        h.type("edt_username", name);
        h.type("edt_psw", password);
        h.tap("ml_account_btn_sel_service");
        h.tap("btn_login");
    }
}
