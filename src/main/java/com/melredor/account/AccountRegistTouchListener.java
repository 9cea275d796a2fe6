/*
 * Swaps the background image of the back, GeneralRegist and register buttons while a finger is on
 * them: the pressed drawable on ACTION_DOWN and the normal one on ACTION_UP or ACTION_CANCEL.
 * Images are looked up by name through ResourceHelper against the owner activity. Every branch
 * returns false, so the touch is not consumed and the click listener still gets the tap.
 */
package com.melredor.account;

import android.view.MotionEvent;
import android.view.View;

import com.silang.utils.ResourceHelper;

final class AccountRegistTouchListener implements View.OnTouchListener {
    AccountRegistTouchListener(final AccountRegist owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == this.owner.mBackBtn.getId()) {
            // Up or cancel resets it.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                view.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_back_2"));
            }

            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                view.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_back_1"));
            }
            // Returning false leaves the event to the view's own handling; returning true here
            // would keep onClick from firing for the back button.
            return false;
        } else if (view.getId() == this.owner.goGeneralRegistBtn.getId()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                view.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_reg_change_2"));
            }

            // Up or cancel resets the image, so dragging off the button still restores it.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                view.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_reg_change_1"));
            }
            return false;
        } else if (view.getId() == this.owner.mAccountRegistBtn.getId()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                view.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_reg_2"));
            }

            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                view.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_reg_1"));
            }
            return false;
        } else {
            // Other views get no image change, and their touches are passed on unchanged.
            return false;
        }
    }

    final AccountRegist owner;
}
