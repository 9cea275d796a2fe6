/*
 * Swaps the background image of the back, submit and find-password buttons while they are pressed:
 * the pressed drawable on ACTION_DOWN and the normal one on ACTION_UP or ACTION_CANCEL. Drawables
 * are looked up by name through ResourceHelper against the owner activity; the submit and
 * find-password buttons use the same drawable names as the registration screen's buttons. Each
 * branch returns false, so the event is not consumed and click handling still runs.
 */
package com.melredor.account;

import android.view.MotionEvent;
import android.view.View;

import com.silang.utils.ResourceHelper;

final class MotifyPasswordTouchListener implements View.OnTouchListener {
    MotifyPasswordTouchListener(final MotifyPassword owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == this.owner.mBackBtn.getId()) {
            // Up or cancel restores the image.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                view.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_back_2"));
            }

            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                view.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_back_1"));
            }
            // Returning false is what lets the same tap still reach the back button's click
            // listener.
            return false;
        } else if (view.getId() == this.owner.mSetSubmitBtn.getId()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                view.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_reg_2"));
            }

            // Up or cancel restores the normal image, so sliding off the button still
            // resets it.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                view.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_reg_1"));
            }
            return false;
        } else if (view.getId() == this.owner.mFindPwBtn.getId()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                view.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_reg_change_2"));
            }

            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                view.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_reg_change_1"));
            }
            return false;
        } else {
            // Any other view keeps its image and gets the event passed on.
            return false;
        }
    }

    final MotifyPassword owner;
}
