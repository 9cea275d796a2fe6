/*
 * Tests the Login screen itself after OpenLogin: account login, the order of its refusals, the
 * linked remember and auto-login boxes with the saved account, and the login that follows a
 * registration.
 */
package com.melredor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import com.silanggame.sdk.SLSDK;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTestBase {

    @Test
    public void accountLoginReachesUnityAndCachesTheRefreshToken() throws Exception {
        register("alice", "pw-alice");
        openLogin();
        Login login = (Login) h.top();
        h.tap("ml_account_btn_sel_service");
        h.type("edt_username", "alice");
        h.type("edt_psw", "pw-alice");
        h.tap("btn_login");
        assertTrue(loginResult("\"token\""));
        // Success takes the Login screen all the way to destruction, not just finishing.
        assertTrue(login.isDestroyed());
        assertTrue(SLSDK.getInstance().getCache("SLRefreshToken").length() > 5);
    }

    @Test
    public void emptyFieldsTheAgreementAndRefusalsKeepLoginOpen() throws Exception {
        register("bob", "pw-bob");
        openLogin();
        // The checks run in order: agreement, then account, then password. Only after these does
        // the server refuse the wrong password, and Login stays on top.
        h.tap("btn_login");
        assertEquals("请先阅读并同意服务协议和隐私政策", ShadowToast.getTextOfLatestToast());
        h.tap("ml_account_btn_sel_service");
        h.tap("btn_login");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        h.type("edt_username", "bob");
        h.tap("btn_login");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        h.type("edt_psw", "wrong");
        h.tap("btn_login");
        // waitUntil's result is ignored; the assertion after it reports a timeout.
        h.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 10);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(h.top() instanceof Login);
        assertFalse(UnityPlayer.messages.toString().contains("LoginResult"));
    }

    @Test
    public void theBoxesAreLinkedAndRememberKeepsTheAccount() throws Exception {
        register("carol", "pw-carol");
        openLogin();
        Login login = (Login) h.top();
        // btn_select2 ticks both boxes and btn_select1 clears both; the second tap on btn_select1
        // turns remembering back on, so the account is saved at login.
        h.tap("btn_select2");
        assertTrue(login.rememberPassword && login.autoLoginChecked);
        h.tap("btn_select1");
        assertFalse(login.rememberPassword || login.autoLoginChecked);
        h.tap("btn_select1");
        h.tap("ml_account_btn_sel_service");
        h.type("edt_username", "carol");
        h.type("edt_psw", "pw-carol");
        h.tap("btn_login");
        assertTrue(loginResult("\"token\""));
        SharedPreferences preferences = login.preferences;
        assertEquals("carol", preferences.getString("name", null));
        assertEquals("pw-carol", preferences.getString("password", null));

        // Not remembered: the next login forgets the account.
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        // The new screen is filled from the saved name; tapping btn_select1 turns remembering off,
        // so this login removes the saved name.
        assertEquals("carol", again.edt_username.getText().toString());
        again.btn_select1.performClick();
        again.doLogin("carol", "pw-carol");
        assertTrue(h.waitUntil(again::isFinishing, 10));
        assertFalse(preferences.contains("name"));
    }

    @Test
    public void returningFromRegistrationLogsInWithTheNewAccount() throws Exception {
        register("dave", "pw-dave");
        openLogin();
        // A Login started with regSucc and the new credentials logs in by itself; the first Login
        // is finished and the Host settled so that it runs.
        h.top().startActivity(new Intent(h.top(), Login.class)
                .putExtra("regSucc", "true").putExtra("username", "dave").putExtra("password", "pw-dave"));
        h.top().finish();
        h.settle();
        assertTrue(loginResult("\"token\""));
    }
}
