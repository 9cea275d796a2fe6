/*
 * Covers the registration screens. These are quick registration with an auto-made name on
 * GeneralRegist and phone registration with a texted code on AccountRegist. The tests also cover
 * the emulator rule for quick registration, refused input and the countdown on the code button.
 * Every test starts on GeneralRegist, reached with zhuanduanbao set to false. quickRegister counts
 * a registration as done once a logged dialog line names the new account.
 */
package com.melredor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;

import com.silanggame.sdk.SLSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegistTest extends ScreensTestBase {

    @Before
    public void openRegistration() throws Exception {
        openLogin();
        // The channel setting that sends the register button to registration, not SMS login.
        SLSDK.getInstance().getSDKParams().putString("zhuanduanbao", "false");
        h.tap("btn_toregist");
    }

    /** Auto-create and register; true once the dialog shows the new account. */
    private boolean quickRegister() {
        // The auto-create button fills in the name field. The name is read back so the dialog line
        // can be matched to this account and not an earlier one.
        h.tap("btn_general_auto_create");
        String name = view("edt_general_username").getText().toString();
        h.tap("btn_general_regist");
        // Success means a log line that begins "dialog: " and contains the name.
        return h.waitUntil(() -> h.log.stream().anyMatch(l -> l.startsWith("dialog: ") && l.contains(name)), 10);
    }

    @Test
    public void quickRegistrationLogsInFromTheDialog() {
        assertEquals(GeneralRegist.class, h.top().getClass());
        h.tap("ml_account_btn_sel_service");
        assertTrue(quickRegister());
        // This argument is the button's text, taken from the ml_tt_login string, not a view id
        // name.
        h.tap(string("ml_tt_login"));
        assertTrue(loginResult("\"uid\""));
    }

    @Test
    public void savePictureAndLoginStoresThePictureAndLogsIn() {
        h.tap("ml_account_btn_sel_service");
        assertTrue(quickRegister());
        h.tap(string("ml_screen_regist_btn_save_login"));
        assertTrue(loginResult("\"uid\""));
        // Exactly one file must be in the public Pictures folder, and it must not be empty. So the
        // picture was saved once and has content.
        File[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].length() > 0);
    }

    @Test
    public void phoneRegistrationLogsIn() {
        h.tap("btn_to_account_regist");
        h.type("edt_regist_phone", "13800000001");
        h.tap("regist_btn_getVcode");
        h.type("edt_regist_vcode", code("13800000001"));
        h.type("edt_regist_password", "pw1234");
        h.tap("ml_account_btn_sel_service");
        h.tap("btn_account_regist");
        assertTrue(loginResult("\"uid\""));
    }

    @Test
    public void emulatorsRegisterQuicklyOnlyWhileLitmitRegisterIsOff() {
        // An emulator-style build fingerprint with litmitRegister set to TRUE must block quick
        // registration with the device message. With the flag set to false, the same device
        // registers.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:15/AP3A/1:user/release-keys");
        SLSDK.getInstance().setCache("litmitRegister", "TRUE");
        h.tap("ml_account_btn_sel_service");
        h.tap("btn_general_auto_create");
        tapShows("btn_general_regist", "该设备不支持快速注册，请选择使用安全注册或其他方式注册");
        SLSDK.getInstance().setCache("litmitRegister", "false");
        assertTrue(quickRegister());
    }

    @Test
    public void emptyFieldsAndTheAgreementGateAreRefused() {
        // The agreement is checked before any field on GeneralRegist. After it, the name is
        // checked, then the password.
        tapShows("btn_general_regist", string("sl_login_service_noageree_server"));
        h.tap("ml_account_btn_sel_service");
        tapShows("btn_general_regist", string("ml_tt_login_2"));
        h.type("edt_general_username", "erin");
        tapShows("btn_general_regist", string("ml_tt_login_3"));

        h.tap("btn_to_account_regist");
        // The code button refuses an empty phone even before the agreement is ticked. Registering
        // then checks phone, password and code, in that order.
        tapShows("regist_btn_getVcode", string("ml_tt_login_12"));
        h.tap("ml_account_btn_sel_service");
        tapShows("btn_account_regist", string("ml_tt_login_14"));
        h.type("edt_regist_phone", "13800000002");
        tapShows("btn_account_regist", string("ml_tt_login_3"));
        h.type("edt_regist_password", "pw1234");
        tapShows("btn_account_regist", string("ml_tt_login_11"));
    }

    @Test
    public void serverRefusalsShowItsMessage() throws Exception {
        // frank is taken by name and 13800000003 by phone, so the server refuses both. No Register
        // code was ever requested for 13800000004, so 000000 cannot match.
        account("frank", "pw1234", null);
        account(null, "pw1234", "13800000003");
        h.tap("ml_account_btn_sel_service");
        h.type("edt_general_username", "frank");
        h.type("edt_general_password", "pw5678");
        tapShows("btn_general_regist", "该账号已被注册");

        h.tap("btn_to_account_regist");
        h.type("edt_regist_phone", "13800000003");
        tapShows("regist_btn_getVcode", "该手机号已注册");
        h.type("edt_regist_phone", "13800000004");
        h.type("edt_regist_password", "pw1234");
        h.type("edt_regist_vcode", "000000");
        h.tap("ml_account_btn_sel_service");
        tapShows("btn_account_regist", "验证码错误");
    }

    @Test
    public void codeButtonCountsDownFromFiftyNineThenFreesItself() {
        h.tap("btn_to_account_regist");
        List<String> shown = new ArrayList<String>();
        view("regist_btn_getVcode").addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        h.type("edt_regist_phone", "13800000005");
        h.tap("regist_btn_getVcode");
        assertTrue(h.waitUntil(() -> shown.size() == 60, 10));
        assertEquals(String.format(string("ml_tt_left_times"), 59), shown.get(0));
        assertEquals(String.format(string("ml_tt_left_times"), 1), shown.get(58));
        assertEquals(string("ml_tt_get_vercode"), shown.get(59));
        assertFalse(((AccountRegist) h.top()).bGeting);
    }
}
