/*
 * Tests binding a phone to an account on the account center screen, which each test opens through
 * ShowAccountCenter after the base class has started the game. A successful bind returns to the
 * game and lets the phone log in to that account by SMS code.
 */
package com.melredor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrodor.game.U3DGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindTest extends ScreensTestBase {

    @Before
    public void openAccountCenter() throws Exception {
        h.call("ShowAccountCenter");
    }

    /**
     * Types the three bind fields; each test fills the code field itself.
     */
    private void fill(String account, String password, String phone) {
        h.type("edt_bind_account", account);
        h.type("edt_bind_password", password);
        h.type("edt_bind_phone", phone);
    }

    @Test
    public void boundPhoneLogsInToTheAccountByCode() throws Exception {
        String uid = account("dave", "pw1234", null);
        fill("dave", "pw1234", "13900000001");
        h.tap("bind_btn_getVcode");
        h.type("edt_bind_vcode", code("13900000001"));
        h.tap("btn_bind_submit");
        assertTrue(toast(string("ml_screen_bind_succ")));
        assertEquals(U3DGameActivity.class, h.top().getClass());

        openLogin();
        h.tap("btn_toregist");
        h.tap("ml_account_btn_sel_service");
        h.type("edt_sms_username", "13900000001");
        h.tap("sms_btn_getVcode");
        h.type("edt_sms_vcode", code("13900000001"));
        h.tap("btn_sms_submit");
        // The SMS login answers with the uid of the account bound above.
        assertTrue(loginResult("\"uid\":\"" + uid + "\""));
    }

    @Test
    public void emptyFieldsAreRefused() {
        // Empty fields are refused one at a time: each field filled moves the refusal on to the
        // next field's message.
        tapShows("bind_btn_getVcode", string("ml_tt_login_12"));
        tapShows("btn_bind_submit", string("ml_tt_login_2"));
        h.type("edt_bind_account", "erin");
        tapShows("btn_bind_submit", string("ml_tt_login_3"));
        h.type("edt_bind_password", "pw1234");
        tapShows("btn_bind_submit", string("ml_tt_login_11"));
    }

    @Test
    public void serverRefusalsShowItsMessage() throws Exception {
        account("gina", "pw1234", null);
        account(null, "pw1234", "13900000002");
        fill("gina", "pw1234", "13900000002");
        // gina's phone is already held by the second, phone-only account, so the code request is
        // refused with the server's message.
        tapShows("bind_btn_getVcode", "该手机号已绑定其他账号");
        h.type("edt_bind_vcode", "000000");
        tapShows("btn_bind_submit", "验证码错误");
        h.type("edt_bind_password", "wrong1");
        tapShows("btn_bind_submit", "密码错误");
    }
}
