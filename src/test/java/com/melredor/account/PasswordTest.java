/*
 * Checks the forgotten-password and change-password screens reached from Login, using accounts
 * created on the server through ScreensTestBase.account. A good run ends back on Login, where
 * logging in with the new password must give the same uid. Empty fields and server refusals must
 * each bring their own toast.
 */
package com.melredor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends ScreensTestBase {

    @Before
    public void openLoginScreen() throws Exception {
        openLogin();
    }

    @Test
    public void foundPasswordLogsIn() throws Exception {
        // The name is null, so the account is registered by phone. That gives the Reset code a
        // bound number to be sent to.
        String uid = account(null, "pw1234", "13700000001");
        h.tap("btn_forgetmm");
        h.type("edt_findpw_username", "13700000001");
        h.tap("findpw_btn_getVcode");
        // code waits until the server has a code for this number that differs from any the test
        // has already seen, so it is the one just requested.
        h.type("edt_findpw_vcode", code("13700000001"));
        h.type("edt_findpw_newpw", "found99");
        h.tap("btn_findpw_submit");
        assertTrue(toast(string("ml_tt_login_20")));
        assertEquals(Login.class, h.top().getClass());
        logIn("13700000001", "found99");
        assertTrue(loginResult("\"uid\":\"" + uid + "\""));
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        String uid = account("carol", "old111", null);
        h.tap("btn_modify_pw");
        h.type("edt_setting_username", "carol");
        h.type("edt_setting_oldpw", "old111");
        h.type("edt_setting_newpw", "new222");
        h.tap("btn_setting_submit");
        assertTrue(toast(string("ml_tt_login_20")));
        assertEquals(Login.class, h.top().getClass());
        logIn("carol", "new222");
        assertTrue(loginResult("\"uid\":\"" + uid + "\""));
    }

    @Test
    public void emptyFieldsAreRefused() {
        h.tap("btn_forgetmm");
        tapShows("findpw_btn_getVcode", string("ml_tt_login_12"));
        tapShows("btn_findpw_submit", string("ml_tt_login_14"));
        h.type("edt_findpw_username", "13700000002");
        tapShows("btn_findpw_submit", string("ml_tt_login_11"));
        h.type("edt_findpw_vcode", "123456");
        tapShows("btn_findpw_submit", string("ml_tt_login_16"));

        // From here on, the change-password screen is used, reached by btn_to_motifypw.
        h.tap("btn_to_motifypw");
        tapShows("btn_setting_submit", string("ml_tt_login_14"));
        h.type("edt_setting_username", "carol");
        tapShows("btn_setting_submit", string("ml_tt_login_15"));
        h.type("edt_setting_oldpw", "old111");
        tapShows("btn_setting_submit", string("ml_tt_login_16"));
    }

    @Test
    public void serverRefusalsShowItsMessage() throws Exception {
        // 13700000003 is bound to an account and 13700000004 is not, so the Reset code request for
        // 13700000004 is refused. The code 000000 does not match the one sent. The phone number is
        // then accepted as the user name, and only the old password is wrong.
        account(null, "pw1234", "13700000003");
        h.tap("btn_forgetmm");
        h.type("edt_findpw_username", "13700000004");
        tapShows("findpw_btn_getVcode", "该手机号未绑定账号");
        h.type("edt_findpw_username", "13700000003");
        h.type("edt_findpw_vcode", "000000");
        h.type("edt_findpw_newpw", "found99");
        tapShows("btn_findpw_submit", "验证码错误");

        h.tap("btn_to_motifypw");
        h.type("edt_setting_username", "13700000003");
        h.type("edt_setting_oldpw", "wrong1");
        h.type("edt_setting_newpw", "new222");
        tapShows("btn_setting_submit", "密码错误");
    }
}
