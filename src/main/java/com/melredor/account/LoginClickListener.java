/*
 * One click handler serves the whole Login screen: it tells views apart by id and either toggles a
 * checkbox, checks input and starts a login, or opens another screen. Each checkbox keeps its
 * state both in a Login field and in preferences under its own key: flag1 for remember password,
 * flag2 for auto login, flag3 for the service agreement. Both login routes, account and WeChat,
 * require the agreement box while openService is on and ignore rapid repeat taps via
 * SLSdkUtils.isFastClick.
 */
package com.melredor.account;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.silang.utils.ResourceHelper;
import com.silang.utils.SLSdkUtils;
import com.silanggame.sdk.SLSDK;

final class LoginClickListener implements View.OnClickListener {
    final Login login;

    LoginClickListener(Login login) {
        this.login = login;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == this.login.btn_select1.getId()) {
            try {
                // Unchecking remember password also unchecks auto login, so these two branches
                // keep the rule that autoLoginChecked is true only while rememberPassword is.
                if (this.login.rememberPassword) {
                    this.login.btn_select1.setBackgroundResource(ResourceHelper.getIdentifier(this.login, "R.drawable.ml_tt_check_1"));
                    this.login.btn_select2.setBackgroundResource(ResourceHelper.getIdentifier(this.login, "R.drawable.ml_tt_check_1"));
                    this.login.rememberPassword = false;
                    this.login.autoLoginChecked = false;
                    this.login.preferences.edit().putBoolean("flag1", this.login.rememberPassword).commit();
                    this.login.preferences.edit().putBoolean("flag2", false).commit();
                } else {
                    this.login.btn_select1.setBackgroundResource(ResourceHelper.getIdentifier(this.login, "R.drawable.ml_tt_check_2"));
                    this.login.rememberPassword = true;
                    this.login.preferences.edit().putBoolean("flag1", this.login.rememberPassword).commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v.getId() == this.login.btn_select2.getId()) {
            try {
                // Checking auto login also checks remember password, the other half of the same
                // rule.
                if (this.login.autoLoginChecked) {
                    this.login.btn_select2.setBackgroundResource(ResourceHelper.getIdentifier(this.login, "R.drawable.ml_tt_check_1"));
                    this.login.autoLoginChecked = false;
                    this.login.preferences.edit().putBoolean("flag2", this.login.autoLoginChecked).commit();
                } else {
                    this.login.btn_select1.setBackgroundResource(ResourceHelper.getIdentifier(this.login, "R.drawable.ml_tt_check_2"));
                    this.login.btn_select2.setBackgroundResource(ResourceHelper.getIdentifier(this.login, "R.drawable.ml_tt_check_2"));
                    this.login.rememberPassword = true;
                    this.login.autoLoginChecked = true;
                    this.login.preferences.edit().putBoolean("flag1", this.login.rememberPassword).commit();
                    this.login.preferences.edit().putBoolean("flag2", this.login.autoLoginChecked).commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v.getId() == this.login.btn_login.getId()) {
            // While openService is on, login is refused until the agreement box (serviceAgreed) is
            // checked.
            if (this.login.openService && !this.login.serviceAgreed) {
                // Code 10 carries each user-facing message this listener sends to Login's handler.
                this.login.SendToHandler(10, this.login.getString(ResourceHelper.getIdentifier(this.login, "R.string.sl_login_service_noageree_server")));
            } else if (!SLSdkUtils.isFastClick()) {
                // Both fields are trimmed, so input of only spaces counts as empty and gets the
                // matching message: ml_tt_login_2 for the name, ml_tt_login_3 for the password.
                this.login.Login_name = this.login.edt_username.getText().toString().trim();
                this.login.Login_password = this.login.edt_psw.getText().toString().trim();
                if (this.login.Login_name != null && !"".equals(this.login.Login_name)) {
                    if (this.login.Login_password != null && !"".equals(this.login.Login_password)) {
                        // doLogin receives the trimmed values, which also stay in Login_name and
                        // Login_password.
                        this.login.doLogin(this.login.Login_name, this.login.Login_password);
                    } else {
                        this.login.SendToHandler(10, this.login.getString(ResourceHelper.getIdentifier(this.login, "R.string.ml_tt_login_3")));
                    }
                } else {
                    this.login.SendToHandler(10, this.login.getString(ResourceHelper.getIdentifier(this.login, "R.string.ml_tt_login_2")));
                }
            }
        } else if (v.getId() == this.login.btn_toregist.getId()) {
            Intent intent;
            // With the SDK parameter zhuanduanbao equal to "true", this button opens SmsLogin
            // instead of a register screen.
            if ("true".equals(SLSDK.getInstance().getSDKParams().getString("zhuanduanbao"))) {
                this.login.btn_toregist.setText("短信登录");
                intent = new Intent(this.login, SmsLogin.class);
                this.login.startActivity(intent);
                this.login.overridePendingTransition(0, 0);
                this.login.finish();
            } else {
                // The cached litmitFastRegister value picks the register screen: "true" gives
                // AccountRegist, and anything else, including a missing value, gives
                // GeneralRegist.
                if ("true".equals(SLSDK.getInstance().getCache("litmitFastRegister"))) {
                    intent = new Intent(this.login, AccountRegist.class);
                } else {
                    intent = new Intent(this.login, GeneralRegist.class);
                }

                // SINGLE_TOP reuses the register activity if it is already on top; Login finishes
                // either way, so the register screen replaces it.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                this.login.startActivity(intent);
                this.login.finish();
                this.login.overridePendingTransition(0, 0);
            }
        } else if (v.getId() == this.login.btn_forgetmm.getId()) {
            Intent intent = new Intent(this.login, FindPassword.class);
            // Request code 1 is shared with the modify-password screen below, so a result handler
            // can't tell the two apart by code.
            this.login.startActivityForResult(intent, 1);
        } else if (v.getId() == this.login.btn_modify_pw.getId()) {
            Intent intent = new Intent(this.login, MotifyPassword.class);
            this.login.startActivityForResult(intent, 1);
        } else if (v.getId() == this.login.service_game.getId()) {
            Intent intent = new Intent(this.login, ServiceGame.class);
            this.login.startActivity(intent);
            this.login.overridePendingTransition(0, 0);
        } else if (v.getId() == this.login.btn_wx_login.getId()) {
            if (this.login.openService && !this.login.serviceAgreed) {
                this.login.SendToHandler(10, this.login.getString(ResourceHelper.getIdentifier(this.login, "R.string.sl_login_service_noageree_server")));
            } else if (!SLSdkUtils.isFastClick()) {
                // A null Login.APP_ID blocks WeChat login and only shows a long toast.
                if (Login.APP_ID != null) {
                    if (!this.login.api.isWXAppInstalled()) {
                        this.login.ConnectWechat();
                    } else {
                        this.login.toWXLogin();
                    }
                } else {
                    Toast.makeText(this.login, "请检查微信appid是否正确", Toast.LENGTH_LONG).show();
                }
            }
        } else if (v.getId() == this.login.btn_fw.getId()) {
            // btn_fw and btn_pra open the same ServiceGame screen, told apart only by the "from"
            // extra ("service" or "privacy"); service_game sends no extra.
            Intent intent = new Intent(this.login, ServiceGame.class);
            intent.putExtra("from", "service");
            this.login.startActivity(intent);
            this.login.overridePendingTransition(0, 0);
        } else if (v.getId() == this.login.btn_pra.getId()) {
            Intent intent = new Intent(this.login, ServiceGame.class);
            intent.putExtra("from", "privacy");
            this.login.startActivity(intent);
            this.login.overridePendingTransition(0, 0);
        } else if (v.getId() == this.login.service_check.getId()) {
            try {
                // The agreement box flips only serviceAgreed and flag3; it doesn't touch the other
                // two boxes.
                if (this.login.serviceAgreed) {
                    this.login.service_check.setBackgroundResource(ResourceHelper.getIdentifier(this.login, "R.drawable.ml_tt_check_1"));
                    this.login.serviceAgreed = false;
                    this.login.preferences.edit().putBoolean("flag3", this.login.serviceAgreed).commit();
                } else {
                    this.login.service_check.setBackgroundResource(ResourceHelper.getIdentifier(this.login, "R.drawable.ml_tt_check_2"));
                    this.login.serviceAgreed = true;
                    this.login.preferences.edit().putBoolean("flag3", this.login.serviceAgreed).commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
