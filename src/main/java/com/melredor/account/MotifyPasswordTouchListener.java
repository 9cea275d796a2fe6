package com.melredor.account;

import android.view.MotionEvent;
import android.view.View;

import com.silang.utils.ResourceHelper;

/**
 * Shows a pressed image on touch-down and the normal one on release. It always returns false, so
 * the touch is never consumed here.
 */
final class MotifyPasswordTouchListener implements View.OnTouchListener {
    MotifyPasswordTouchListener(final MotifyPassword owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == this.owner.mBackBtn.getId()) {
            // Action 0 is MotionEvent.ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL. Up or
            // cancel restores the image.
            if (event.getAction() == 0) {
                view.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_back_2"));
            }

            if (event.getAction() == 1 || event.getAction() == 3) {
                view.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_back_1"));
            }
            // Returning false lets the event go on to the view's click handling.
            return false;
        } else if (view.getId() == this.owner.mSetSubmitBtn.getId()) {
            if (event.getAction() == 0) {
                view.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_reg_2"));
            }

            // Up (1) or cancel (3) restores the normal image, so sliding off the button still
            // resets it.
            if (event.getAction() != 1 && event.getAction() != 3) {
                return false;
            } else {
                view.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_reg_1"));
                return false;
            }
        } else if (view.getId() == this.owner.mFindPwBtn.getId()) {
            if (event.getAction() == 0) {
                view.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_reg_change_2"));
            }

            if (event.getAction() != 1 && event.getAction() != 3) {
                return false;
            } else {
                view.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_reg_change_1"));
                return false;
            }
        } else {
            return false;
        }
    }

    final MotifyPassword owner;
}
