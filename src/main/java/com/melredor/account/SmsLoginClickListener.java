/*
 * Routes clicks on the SMS login screen by comparing the view id with the owner's buttons.
 * Requesting a code and logging in both need the terms ticked when they are shown, and login also
 * skips fast repeat clicks. Other buttons open the terms page, the registration or Login screen,
 * or the service and privacy pages. The terms tick is kept both in serviceAgreed and in the
 * "flag3" preference.
 */
package com.melredor.account;

import android.content.Intent;
import android.view.View;

import com.silang.utils.ResourceHelper;
import com.silang.utils.SLSdkUtils;

final class SmsLoginClickListener implements View.OnClickListener {
    SmsLoginClickListener(final SmsLogin owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == this.owner.btn_sms_getvcode.getId()) {
            // When the terms are shown (openService), they must be ticked (serviceAgreed) before a
            // code is requested or a login is sent.
            if (this.owner.openService && !this.owner.serviceAgreed) {
                this.owner.SendToHandler(10, "请先阅读并同意服务条款");
                return;
            } else {
                this.owner.getPhoneVcode();
            }
        }

        // Only login has the fast-click guard; repeated taps on the code button each call
        // getPhoneVcode.
        if (view.getId() == this.owner.btn_sms_login_sure.getId()) {
            if (this.owner.openService && !this.owner.serviceAgreed) {
                this.owner.SendToHandler(10, "请先阅读并同意服务条款");
                return;
            } else if (SLSdkUtils.isFastClick()) {
                return;
            } else {
                this.owner.smsLogin();
            }
        }

        if (view.getId() == this.owner.btn_user_service.getId()) {
            // This intent carries no "from" extra, unlike the service and privacy buttons below.
            // FLAG_ACTIVITY_SINGLE_TOP reuses a ServiceGame that is already on top of the stack.
            Intent intent = new Intent(this.owner, ServiceGame.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.owner.startActivity(intent);
            this.owner.overridePendingTransition(0, 0);
        }

        if (view.getId() == this.owner.btn_sms_reg_phone.getId()) {
            Intent intent = new Intent(this.owner, AccountRegist.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.owner.startActivity(intent);
            // finish() removes SMS login, so Back from registration does not return here.
            this.owner.finish();
            this.owner.overridePendingTransition(0, 0);
        }

        if (view.getId() == this.owner.btn_sms_backto_login.getId()) {
            // commit() writes synchronously, so auto-login is stored as off before Login is
            // started.
            this.owner.preferences.edit().putBoolean("bAutoLogin", false).commit();
            Intent intent = new Intent(this.owner, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.owner.startActivity(intent);
            this.owner.finish();
            this.owner.overridePendingTransition(0, 0);
        } else if (view.getId() == this.owner.btn_fw.getId()) {
            Intent intent = new Intent(this.owner, ServiceGame.class);
            intent.putExtra("from", "service");
            this.owner.startActivity(intent);
            this.owner.overridePendingTransition(0, 0);
        } else if (view.getId() == this.owner.btn_pra.getId()) {
            Intent intent = new Intent(this.owner, ServiceGame.class);
            intent.putExtra("from", "privacy");
            this.owner.startActivity(intent);
            this.owner.overridePendingTransition(0, 0);
        } else if (view.getId() == this.owner.service_check.getId()) {
            try {
                if (this.owner.serviceAgreed) {
                    this.owner.service_check.setBackgroundResource(ResourceHelper.getIdentifier(this.owner,
                            "R.drawable.ml_tt_check_1"));
                    this.owner.serviceAgreed = false;
                    // The tick is committed under "flag3" at once, so it is kept beyond this
                    // screen, unlike the registration screen where it lives only in memory.
                    this.owner.preferences.edit().putBoolean("flag3", false).commit();
                } else {
                    this.owner.service_check.setBackgroundResource(ResourceHelper.getIdentifier(this.owner,
                            "R.drawable.ml_tt_check_2"));
                    this.owner.serviceAgreed = true;
                    this.owner.preferences.edit().putBoolean("flag3", true).commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    final SmsLogin owner;
}
