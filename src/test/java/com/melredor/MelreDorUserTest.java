/*
 * Tests the account bridge calls. OpenLogin, Logout, SwitchLogin, ShowAccountCenter and IsSupport
 * go through Host.call, and a login's outcome is fed straight into MelreDor's stored login
 * callback rather than through the Login screen. What reaches Unity is read from
 * UnityPlayer.messages by prefix, and analytics from MLAnalytics.records; both are cleared before
 * each test starts a new game.
 */
package com.melredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.lanrodor.host.Host;
import com.melredor.account.BindAccountActivity;
import com.melredor.account.Login;
import com.melredor.account.MelreDor;
import com.melredor.sdk.plugin.MLAnalytics;
import com.silanggame.sdk.SLSDK;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MelreDorUserTest {

    private Host host;

    @Before
    public void setUp() {
        UnityPlayer.messages.clear();
        MLAnalytics.records.clear();
        host = new Host();
        host.game();
    }

    /** Login drops a request within a second (of the real clock) of the one before. */
    private void call(String name, String... args) throws Exception {
        // Resets the last click time before each call, so two calls in one test are never dropped
        // as a fast click.
        ReflectionHelpers.setStaticField(MelreDor.class, "lastClickTime", 0L);
        host.call(name, args);
    }

    private void loginWith(String data) throws Exception {
        // Answers the pending login as a success with the given data, then lets the Host run the
        // work this posts.
        MelreDor.getLoginCallback().onSuccess(new JSONObject(data));
        host.settle();
    }

    /**
     * Keeps, in order, only the Unity messages that start with the prefix.
     */
    private static List<String> sent(String prefix) {
        List<String> found = new ArrayList<String>();
        for (String message : UnityPlayer.messages) {
            if (message.startsWith(prefix)) {
                found.add(message);
            }
        }
        return found;
    }

    @Test
    public void openLoginSendsTheLoginToUnity() throws Exception {
        call("OpenLogin");
        assertEquals(Login.class, host.top().getClass());
        // With Login already on top, a second OpenLogin starts no other Login, so the host's log
        // holds one start line.
        call("OpenLogin");
        assertEquals("no second Login over the first", 1, host.log.stream().filter("activity started: Login"::equals).count());
        loginWith("{\"userId\":\"7\",\"userName\":\"bob\",\"token\":\"tk\",\"refreshToken\":\"rt\"}");
        // uid comes from userId, token comes from token, and the channel is the manifest channel
        // 3.
        assertEquals(Arrays.asList("Game.LoginResult {\"uid\":\"7\",\"token\":\"tk\",\"channel\":\"3\"}"),
                sent("Game.LoginResult"));
    }

    @Test
    public void tokenIsTheDataTokenOrTheWeChatCodeAndNoTokenFails() throws Exception {
        call("OpenLogin");
        // Data of the code login type has no userId, so uid is empty and the token is the code.
        loginWith("{\"manling\":\"wechat\",\"loginType\":\"weixin\",\"code\":\"wx-code\"}");
        // An empty token sends no result and only shows a toast.
        loginWith("{\"userId\":\"7\",\"token\":\"\"}");
        assertEquals("获取Token失败", ShadowToast.getTextOfLatestToast());
        // A failure code sends no LoginResult either, so only the code login above reaches Unity.
        MelreDor.getLoginCallback().onFailure(401);
        host.settle();
        assertEquals(Arrays.asList("Game.LoginResult {\"uid\":\"\",\"token\":\"wx-code\",\"channel\":\"3\"}"),
                sent("Game.LoginResult"));
        assertTrue(MLAnalytics.records.isEmpty());
    }

    @Test
    public void logoutClearsTheRefreshTokenAndTellsUnityAndAnalytics() throws Exception {
        SLSDK.getInstance().setCache("SLRefreshToken", "refresh-1");
        call("Logout", "x");
        assertEquals(Arrays.asList("Game.LogoutCallBack Logout"), sent("Game.LogoutCallBack"));
        assertEquals("", SLSDK.getInstance().getCache("SLRefreshToken"));
        // Afterwards the cached refresh token reads as empty, and analytics holds one logout
        // record.
        assertEquals(Arrays.asList("logout"), MLAnalytics.records);
    }

    @Test
    public void switchLoginTellsTheScriptAndOpensTheLoginScreen() throws Exception {
        SLSDK.getInstance().setCache("SLRefreshToken", "refresh-1");
        call("SwitchLogin", "x");
        assertEquals(1, sent("Game.SwitchAccountCallBack").size());
        assertTrue(sent("Game.LogoutCallBack").isEmpty());
        assertEquals(Login.class, host.top().getClass());
    }

    @Test
    public void showAccountCenterOpensBindAccount() throws Exception {
        call("ShowAccountCenter");
        assertEquals(BindAccountActivity.class, host.top().getClass());
    }

    @Test
    public void isSupportAnswersFromTheSupportedSet() throws Exception {
        for (String name : new String[] {"login", "logout", "switchLogin", "showAccountCenter", "submitExtraData"}) {
            assertEquals(name, true, host.call("IsSupport", name));
        }
        // Names outside the supported set, such as exit and pay, answer false.
        assertEquals(false, host.call("IsSupport", "exit"));
        assertEquals(false, host.call("IsSupport", "pay"));
    }

    @Test
    public void backKeyShowsTheLocalQuitDialog() {
        host.back();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("退出确认", shadowOf(dialog).getTitle());
        // The back key only shows the dialog; the game activity is not finishing.
        assertFalse(host.game().isFinishing());
    }
}
