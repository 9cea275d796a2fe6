/*
 * Click handler for the modify-password screen: back closes it, the find-password button replaces
 * it with FindPassword, and submit calls SubmitSetMotifyPassword unless the tap came too soon
 * after the last one.
 */
package com.melredor.account;

import android.content.Intent;
import android.view.View;

import com.silang.utils.SLSdkUtils;

final class MotifyPasswordClickListener implements View.OnClickListener {
    final MotifyPassword activity;

    MotifyPasswordClickListener(MotifyPassword activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == this.activity.mBackBtn.getId()) {
            this.activity.finish();
        } else {
            Intent intent;
            if (v.getId() == this.activity.mFindPwBtn.getId()) {
                intent = new Intent();
                intent.setClass(this.activity, FindPassword.class);
                this.activity.startActivity(intent);
                // finish comes after startActivity, so FindPassword takes this screen's place in
                // the back stack.
                this.activity.finish();
                this.activity.overridePendingTransition(0, 0);
            } else if (v.getId() == this.activity.mSetSubmitBtn.getId()) {
                if (SLSdkUtils.isFastClick()) {
                    return;
                }

                this.activity.SubmitSetMotifyPassword();
            }

        }
    }
}
