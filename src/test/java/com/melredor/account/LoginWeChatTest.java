/*
 * Drives WeChat login from the Login screen in both of the ways it can go. The first way shows a
 * QR code on screen. It runs through a FakeOAuth placed in Login.oauth, and the fake's held
 * listener speaks as WeChat. The second way goes through the WeChat app. It runs through an IWXAPI
 * proxy placed in Login.api, with answers fed to WXEntryActivity.onResp. showQrCode brings each QR
 * test to the point where the code is on screen. JUnit makes a new instance per test, so each test
 * starts with an empty FakeOAuth.
 */
package com.melredor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.lanrodor.game.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class LoginWeChatTest extends AccountTestBase {

    /** Double of the OpenSDK's QR auth: it keeps the calls and plays WeChat's answers. */
    static class FakeOAuth implements IDiffDevOAuth {
        /**
         * A copy-on-write list, so the test thread can read it while Login's code may add to it
         * from another thread. Each entry is a plain string, so a whole call sequence can be
         * compared as one text.
         */
        final List<String> calls = new CopyOnWriteArrayList<String>();
        /**
         * Volatile, so a listener stored from another thread is seen by the waiting test. It keeps
         * the last listener given to auth. The refresh test sets it to null so it can wait for the
         * next one.
         */
        volatile OAuthListener listener;

        public boolean auth(String appId, String scope, String noncestr, String timestamp, String sig, OAuthListener l) {
            // The signature is kept only by its length, since its content changes with every nonce
            // and timestamp.
            calls.add("auth " + appId + " " + scope + " " + sig.length());
            listener = l;
            return true;
        }

        public boolean stopAuth() {
            calls.add("stop");
            return true;
        }

        public void removeListener(OAuthListener l) {
            // Only records the call and keeps the listener, so the held listener can still be used
            // afterwards.
            calls.add("remove");
        }

        /**
         * The remaining IDiffDevOAuth methods do nothing, and no test here checks them.
         */
        public void addListener(OAuthListener l) {
        }

        public void removeAllListeners() {
        }

        public void detach() {
        }
    }

    private Login login;
    private FakeOAuth oauth = new FakeOAuth();

    private void showQrCode() throws Exception {
        openLogin();
        login = (Login) h.top();
        // Replaced before any button is used, so every auth call Login makes lands in the fake.
        login.oauth = oauth;
        h.tap("btn_wx_login");
        // With the service agreement not yet ticked, the WeChat button must stop at this toast and
        // start no auth.
        assertEquals("请先阅读并同意服务协议和隐私政策", ShadowToast.getTextOfLatestToast());
        h.tap("ml_account_btn_sel_service");
        h.tap("btn_wx_login");
        assertTrue(h.waitUntil(() -> oauth.listener != null, 10));
        // 40 is the length of a hex SHA-1 digest: 20 bytes at two hex digits each. That is the
        // form of the sig in the server's WeChat QR answer.
        assertEquals("auth wx0lanrodor0game snsapi_userinfo 40", oauth.calls.get(0));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 8×8 PNG is encoded here, so the bytes given to onAuthGotQrcode can decode into
        // the image the drawable check expects.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        oauth.listener.onAuthGotQrcode("", png.toByteArray());
        // A shown code swaps the panels. The QR panel becomes VISIBLE and the login form
        // INVISIBLE, not GONE; cancel later makes the QR panel GONE instead.
        assertEquals(View.VISIBLE, login.wxLinearLayout.getVisibility());
        assertEquals(View.INVISIBLE, login.loginLayout.getVisibility());
        assertNotNull(login.IvWeChat.getDrawable());
    }

    @Test
    public void aScannedQrCodeReachesUnity() throws Exception {
        showQrCode();
        // WechatAuth_Err_OK with an auth code plays a finished scan. That code must come out as
        // the login token, and Login must then be destroyed.
        oauth.listener.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, "qr-code-1");
        assertTrue(loginResult("\"token\":\"qr-code-1\""));
        assertTrue(h.waitUntil(login::isDestroyed, 10));
    }

    @Test
    public void qrTipsRefreshAndCancel() throws Exception {
        showQrCode();
        // Each pair holds an OAuthErrCode constant name and the toast that error must bring.
        String[][] tips = { { "WechatAuth_Err_Timeout", "二维码已过期，请点击刷新二维码" },
                { "WechatAuth_Err_Cancel", "没有授权返回在刷新一下二维码" }, { "WechatAuth_Err_NetworkErr", "网络错误" } };
        for (String[] tip : tips) {
            // valueOf turns the name into the enum constant. The auth code is null because each of
            // these is a failure.
            oauth.listener.onAuthFinish(OAuthErrCode.valueOf(tip[0]), null);
            h.settle();
            assertEquals(tip[1], ShadowToast.getTextOfLatestToast());
        }
        // Clearing the log and the listener first means the check below sees only what refresh
        // does, and the wait sees only the new auth.
        oauth.calls.clear();
        oauth.listener = null;
        h.tap("ml_wx_refresh");
        assertTrue(h.waitUntil(() -> oauth.listener != null, 10));
        // Refresh must stop the running auth and drop the listener before it starts a new auth, in
        // exactly this order.
        assertEquals("[stop, remove, auth wx0lanrodor0game snsapi_userinfo 40]", oauth.calls.toString());
        // Cancel must restore the login form and stop the auth. contains is enough here because
        // the call order was already checked for refresh.
        h.tap("ml_wx_cancel");
        assertEquals(View.GONE, login.wxLinearLayout.getVisibility());
        assertEquals(View.VISIBLE, login.loginLayout.getVisibility());
        assertTrue(oauth.calls.contains("stop"));
    }

    @Test
    public void withTheWeChatAppTheAnswerComesThroughWXEntry() throws Exception {
        openLogin();
        login = (Login) h.top();
        List<Object> sent = new CopyOnWriteArrayList<Object>();
        // A dynamic proxy implements all of IWXAPI. It keeps the argument of each sendReq, returns
        // true from any boolean method and returns null from the others.
        login.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] { IWXAPI.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add(args[0]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        h.tap("ml_account_btn_sel_service");
        h.tap("btn_wx_login");
        // In this test the button must send a SendAuth.Req through api that asks for the
        // snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);

        // WXEntryActivity is finishing right after setup. Its onResp is still called below on the
        // instance kept here.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        assertTrue(entry.isFinishing());
        SendAuth.Resp answer = new SendAuth.Resp();
        // A cancelled answer must leave Login open. Only ERR_OK with a code closes Login and
        // passes that code on as the token.
        answer.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(answer);
        assertFalse(login.isFinishing());
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = "app-code-1";
        entry.onResp(answer);
        assertTrue(loginResult("\"token\":\"app-code-1\""));
        assertTrue(login.isFinishing());
    }
}
