package com.melredor.account;

import android.view.MotionEvent;
import android.view.View;

import com.silang.utils.ResourceHelper;

/**
 * Swaps button images to show a pressed state. It always returns false, so clicks still fire.
 */
final class AccountRegistTouchListener implements View.OnTouchListener {
    AccountRegistTouchListener(final AccountRegist owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == this.owner.mBackBtn.getId()) {
            // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL. Up or cancel resets it.
            if (event.getAction() == 0) {
                view.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_back_2"));
            }

            if (event.getAction() == 1 || event.getAction() == 3) {
                view.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_back_1"));
            }
            return false;
        } else if (view.getId() == this.owner.goGeneralRegistBtn.getId()) {
            if (event.getAction() == 0) {
                view.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_reg_change_2"));
            }

            // Up (1) or cancel (3) resets the image, so dragging off the button still restores it.
            if (event.getAction() == 1 || event.getAction() == 3) {
                view.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_reg_change_1"));
            }
            return false;
        } else if (view.getId() == this.owner.mAccountRegistBtn.getId()) {
            if (event.getAction() == 0) {
                view.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_reg_2"));
            }

            // Same reset rule as above: up or cancel, never consuming the event.
            if (event.getAction() != 1 && event.getAction() != 3) {
                return false;
            } else {
                view.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_reg_1"));
                return false;
            }
        } else {
            return false;
        }
    }

    final AccountRegist owner;
}
