/*
 * Sends requests through HttpProxy to the AccountServer, signed with SLHttpUtils.Sign and with
 * passwords RSA-encrypted with the SDK's public key. It checks that the server can decrypt such
 * passwords, and that changing a request after signing gets it refused. It also checks that the
 * key and a changed header alter the signature. Finally, it checks that HttpProxy keeps each
 * thread's last answer apart and returns false with no answer when the connection is refused.
 * AccountServer.start only creates a server when none is running.
 */
package com.silang.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanrodor.host.AccountServer;
import com.silanggame.sdk.SLSDK;
import com.silanggame.sdk.utils.RSAUtils;
import com.silanggame.sdk.utils.SLHttpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

/** Signed, encrypted requests as the account threads send them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpProxyTest {

    @BeforeClass
    public static void startServer() {
        AccountServer.start();
    }

    @Before
    public void setUp() {
        SLSDK.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private static JSONObject post(String path, Map<String, String> params, boolean tamper) throws Exception {
        Map<String, String> headers = SLHttpUtils.getHeaderParams();
        // The signature covers params and headers as they are at this moment.
        headers.put("X-App-Sign", SLHttpUtils.Sign(params, headers, SLSDK.getInstance().getAppKey()));
        // Tampering happens after signing. The server's own Sign over the form it receives then no
        // longer matches, and it answers 403 before running any handler.
        if (tamper) {
            params.put("userName", params.get("userName") + "x");
        }
        assertTrue(HttpProxy.sendPost(HttpProxy.getLoginUrl() + path, params, headers));
        return new JSONObject(HttpProxy.getResult());
    }

    private static Map<String, String> account(String name, String password) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("channelId", "3");
        params.put("userName", name);
        // Encrypted with the SDK's public key, so only the server's matching private key can read
        // it.
        params.put("password", RSAUtils.encrypt(password, SLSDK.getInstance().getPublicKey(), "utf-8"));
        return params;
    }

    @Test
    public void theServerDecryptsThePasswordWithItsKey() throws Exception {
        // The non-ASCII characters check the UTF-8 round trip: the password is encrypted as utf-8,
        // and the server decodes the decrypted bytes as UTF-8.
        assertEquals(200, post("/Register", account("rsa-user", "s3cret-密码"), false).getInt("result"));
        JSONObject login = post("/Login", account("rsa-user", "s3cret-密码"), false);
        assertEquals(200, login.getInt("result"));
        assertTrue(login.getJSONObject("data").getString("refreshToken").length() > 5);
        // The shorter password decrypts fine but fails the server's password check, which gives
        // 1002, WRONG_PASSWORD.
        JSONObject wrong = post("/Login", account("rsa-user", "s3cret"), false);
        assertEquals(1002, wrong.getInt("result"));
        assertFalse(wrong.getString("msg").isEmpty());
    }

    @Test
    public void aRequestChangedAfterSigningIsRefused() throws Exception {
        // The refused request never reaches register, so no sign-user account is created.
        JSONObject answer = post("/Register", account("sign-user", "pw"), true);
        assertEquals(403, answer.getInt("result"));
        Map<String, String> params = account("sign-user", "pw");
        Map<String, String> headers = SLHttpUtils.getHeaderParams();
        // Two things must change the signature: another key, or a changed X-App-Nonce header with
        // the same params.
        String sign = SLHttpUtils.Sign(params, headers, "lanrodor-app-key");
        assertNotEquals(sign, SLHttpUtils.Sign(params, headers, "another-key"));
        headers.put("X-App-Nonce", "changed");
        assertNotEquals(sign, SLHttpUtils.Sign(params, headers, "lanrodor-app-key"));
    }

    @Test
    public void eachThreadReadsItsOwnAnswerAndARefusedConnectionIsFalse() throws Exception {
        // An unknown user gives 1001 from the server's account lookup. getResult still returns
        // that answer after post has parsed it.
        post("/Login", account("nobody", "pw"), false);
        assertEquals(1001, new JSONObject(HttpProxy.getResult()).getInt("result"));
        final String[] otherThread = new String[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A thread that has sent nothing reads null, which shows that answers are kept per
                // thread.
                otherThread[0] = HttpProxy.getResult();
            }
        });
        thread.start();
        thread.join();
        assertNull(otherThread[0]);

        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so the connection is refused.
        ServerSocket socket = new ServerSocket(0);
        int freePort = socket.getLocalPort();
        socket.close();
        assertFalse(HttpProxy.sendPost("http://127.0.0.1:" + freePort + "/user/Login", account("a", "b"),
                SLHttpUtils.getHeaderParams()));
        // The failed send also leaves this thread with no answer, rather than the earlier 1001
        // one.
        assertNull(HttpProxy.getResult());
    }
}
