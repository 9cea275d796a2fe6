/*
 * Tests what OpenLogin does on its own. A cached refresh token is tried over the game with a
 * loading dialog, and a refusal, an answer that is not JSON, or a cancel opens the Login screen
 * instead. A saved account with the auto-login box logs in from the Login screen, and the SMS
 * screen reaches Unity too.
 */
package com.melredor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanrodor.game.U3DGameActivity;
import com.lanrodor.host.AccountServer;
import com.silanggame.sdk.SLSDK;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class LoginAutoTest extends AccountTestBase {

    /** Logs in on the Login screen on top. */
    private void logIn(String name, String password, String... boxes) throws Exception {
        // Registers the account first, then ticks the given boxes, accepts the agreement and logs
        // in; messages are cleared afterwards so later checks see only new ones.
        register(name, password);
        for (String box : boxes) {
            h.tap(box);
        }
        h.tap("ml_account_btn_sel_service");
        h.type("edt_username", name);
        h.type("edt_psw", password);
        h.tap("btn_login");
        assertTrue(loginResult("\"token\""));
        UnityPlayer.messages.clear();
    }

    @Test
    public void aCachedTokenLogsInByItselfItsRefusalOrCancelOpensLogin() throws Exception {
        // The server never issued this token: the loading dialog shows, the refresh is refused,
        // and Login opens without any result reaching Unity.
        SLSDK.getInstance().setCache("SLRefreshToken", "token-the-server-never-gave");
        openLogin();
        assertTrue(MelreDor.loadingDialog.isShowing());
        h.waitSeconds(2);
        assertTrue(h.waitUntil(() -> h.top() instanceof Login, 10));
        assertFalse(UnityPlayer.messages.toString().contains("LoginResult"));
        logIn("erin", "pw-erin");

        // The login above cached a real refresh token, so this time the game stays on top and the
        // token alone logs in.
        openLogin();
        assertTrue(h.top() instanceof U3DGameActivity);
        assertTrue(MelreDor.loadingDialog.isShowing());
        h.waitSeconds(2);
        assertTrue(loginResult("\"token\""));

        openLogin();
        // Cancelling the dialog empties the cached token and opens Login.
        h.tap("ml_loading_cancel");
        assertEquals("", SLSDK.getInstance().getCache("SLRefreshToken"));
        assertTrue(h.top() instanceof Login);
    }

    @Test
    public void anAutoLoginAnswerThatIsNoJsonOpensLogin() throws Exception {
        server.stop();
        // The account server is stopped and its port taken by one that answers every path with a
        // 502 HTML page; it is stopped in finally so the port is freed even when the test fails.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", AccountServer.PORT), 0);
        gateway.createContext("/", exchange -> {
            byte[] page = "<html>502 Bad Gateway</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(502, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        gateway.start();
        try {
            SLSDK.getInstance().setCache("SLRefreshToken", "token-of-an-earlier-login");
            openLogin();
            h.waitSeconds(2);
            assertTrue(h.waitUntil(() -> h.top() instanceof Login, 10));
        } finally {
            gateway.stop(0);
        }
    }

    @Test
    public void autoLoginBoxLogsTheSavedAccountInUnlessCancelled() throws Exception {
        openLogin();
        logIn("fay", "pw-fay", "btn_select2");
        // Emptying the cached token rules out the token path, so the saved account is what logs
        // in.
        SLSDK.getInstance().setCache("SLRefreshToken", "");
        openLogin();
        Login login = (Login) h.top();
        assertTrue(login.loadingDialog.isShowing());
        h.waitSeconds(2);
        assertTrue(loginResult("\"token\""));

        UnityPlayer.messages.clear();
        SLSDK.getInstance().setCache("SLRefreshToken", "");
        openLogin();
        login = (Login) h.top();
        h.tap("ml_loading_cancel");
        h.waitSeconds(2);
        // Cancel keeps Login open and stores flag2 as false; the default of true would fail the
        // check.
        assertFalse(login.isFinishing() || login.preferences.getBoolean("flag2", true));
        assertFalse(UnityPlayer.messages.toString().contains("LoginResult"));
    }

    @Test
    public void smsLoginFromTheLoginScreenReachesUnity() throws Exception {
        openLogin();
        h.tap("btn_toregist");
        assertTrue(h.top() instanceof SmsLogin);
        h.tap("ml_account_btn_sel_service");
        h.type("edt_sms_username", "13900000001");
        h.tap("sms_btn_getVcode");
        // Waits up to 10 for the server to hold a code for this number before typing it.
        assertTrue(h.waitUntil(() -> server.lastCode("13900000001") != null, 10));
        h.type("edt_sms_vcode", server.lastCode("13900000001"));
        h.tap("btn_sms_submit");
        assertTrue(loginResult("\"token\""));
    }
}
