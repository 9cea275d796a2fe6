/*
 * Gives the login, modify-password and register buttons a pressed look by swapping their
 * background drawable: the _2 image on touch down, the _1 image on release or cancel. Other views
 * are left alone.
 */
package com.melredor.account;

import android.view.MotionEvent;
import android.view.View;

import com.silang.utils.ResourceHelper;

final class LoginTouchListener implements View.OnTouchListener {
    final Login login;

    LoginTouchListener(Login login) {
        this.login = login;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == this.login.btn_login.getId()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackgroundResource(ResourceHelper.getIdentifier(this.login, "R.drawable.ml_tt_reg_2"));
            }

            // CANCEL is included so a touch that slides off the button still restores the normal
            // image.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setBackgroundResource(ResourceHelper.getIdentifier(this.login, "R.drawable.ml_tt_reg_1"));
            }
        } else if (v.getId() == this.login.btn_modify_pw.getId() || v.getId() == this.login.btn_toregist.getId()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackgroundResource(ResourceHelper.getIdentifier(this.login, "R.drawable.ml_tt_reg_change_2"));
            }

            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setBackgroundResource(ResourceHelper.getIdentifier(this.login, "R.drawable.ml_tt_reg_change_1"));
            }
        }

        // Returning false leaves the event unconsumed, so the click listener still fires.
        return false;
    }
}
