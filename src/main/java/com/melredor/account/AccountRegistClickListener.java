/*
 * Routes clicks on the registration screen by comparing the clicked view's id with the owner's
 * buttons. A tap can open GeneralRegist, Login, or the service or privacy page, start the owner's
 * code request or registration, or flip the owner's terms tick. Guards for a cached fast-register
 * switch, a missing terms tick and repeated taps sit in front of the actions they protect, and
 * each returns before anything else runs.
 */
package com.melredor.account;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.silang.utils.ResourceHelper;
import com.silang.utils.SLSdkUtils;
import com.silanggame.sdk.SLSDK;

final class AccountRegistClickListener implements View.OnClickListener {
    AccountRegistClickListener(final AccountRegist owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == this.owner.goGeneralRegistBtn.getId()) {
            // The cached value is compared with the exact string "true". A missing value or any
            // other text lets the move to GeneralRegist go ahead; a match shows a toast and stays
            // on this screen.
            if ("true".equals(SLSDK.getInstance().getCache("litmitFastRegister"))) {
                Toast.makeText(this.owner, "快速注册已暂停使用，请选择使用安全注册", Toast.LENGTH_SHORT).show();
                return;
            } else {
                Intent intent = new Intent();
                intent.setClass(this.owner, GeneralRegist.class);
                this.owner.startActivity(intent);
                // finish() drops this screen so Back does not return to it, and
                // overridePendingTransition(0, 0) turns off the switch animation.
                this.owner.finish();
                this.owner.overridePendingTransition(0, 0);
            }
        } else if (view.getId() == this.owner.mAccountRegistBtn.getId()) {
            // When terms are shown but not ticked, code 10 is posted with a resource message and
            // no registration starts. This check runs before the fast-click test.
            if (this.owner.openService && !this.owner.serviceAgreed) {
                this.owner.SendToHandler(10, this.owner.getString(ResourceHelper.getIdentifier(this.owner, "R.string.sl_login_service_noageree_server")));
                return;
            }

            if (SLSdkUtils.isFastClick()) {
                return;
            }

            this.owner.accountRegister();
        } else if (view.getId() == this.owner.mGetVcodeBtn.getId()) {
            if (SLSdkUtils.isFastClick()) {
                return;
            }

            this.owner.getVcode();
        } else if (view.getId() == this.owner.mBackBtn.getId()) {
            Intent intent = new Intent(this.owner, Login.class);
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
                // Here the tick lives only in serviceAgreed and is not written to preferences.
                if (this.owner.serviceAgreed) {
                    this.owner.service_check.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_check_1"));
                    this.owner.serviceAgreed = false;
                } else {
                    this.owner.service_check.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_check_2"));
                    this.owner.serviceAgreed = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    final AccountRegist owner;
}
