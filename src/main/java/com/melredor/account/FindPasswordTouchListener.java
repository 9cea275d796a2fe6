/*
 * Gives three buttons on the find-password screen a pressed look by swapping their background
 * drawable on touch. Each drawable is looked up by name through ResourceHelper. The back, submit
 * and change-password buttons each have their own image pair, and touches on any other view change
 * nothing.
 */
package com.melredor.account;

import android.view.MotionEvent;
import android.view.View;

import com.silang.utils.ResourceHelper;

final class FindPasswordTouchListener implements View.OnTouchListener {
	final FindPassword findPasswordActivity;

	FindPasswordTouchListener(FindPassword findPasswordActivity) {
		this.findPasswordActivity = findPasswordActivity;
	}

	/**
	 * Down shows the _2 image, up or cancel restores _1.
	 */
	public final boolean onTouch(View view, MotionEvent event) {
		// Views are matched by id, so each button needs a distinct id, and only the first matching
		// branch runs. ACTION_MOVE matches neither test, so the pressed image stays while the
		// finger moves.
		if(view.getId() == this.findPasswordActivity.mBackBtn.getId()) {
			if(event.getAction() == MotionEvent.ACTION_DOWN)
				view.setBackgroundResource(ResourceHelper.getIdentifier(this.findPasswordActivity, "R.drawable.ml_tt_back_2"));
			if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				view.setBackgroundResource(ResourceHelper.getIdentifier(this.findPasswordActivity, "R.drawable.ml_tt_back_1"));
		} else if(view.getId() == this.findPasswordActivity.mRetSubmitBtn.getId()) {
			if(event.getAction() == MotionEvent.ACTION_DOWN)
				view.setBackgroundResource(ResourceHelper.getIdentifier(this.findPasswordActivity, "R.drawable.ml_tt_reg_2"));
			if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				view.setBackgroundResource(ResourceHelper.getIdentifier(this.findPasswordActivity, "R.drawable.ml_tt_reg_1"));
		} else if(view.getId() == this.findPasswordActivity.mMotifypw.getId()) {
			if(event.getAction() == MotionEvent.ACTION_DOWN)
				view.setBackgroundResource(ResourceHelper.getIdentifier(this.findPasswordActivity, "R.drawable.ml_tt_reg_change_2"));
			if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				view.setBackgroundResource(ResourceHelper.getIdentifier(this.findPasswordActivity, "R.drawable.ml_tt_reg_change_1"));
		}
		// Returning false leaves the event unconsumed, so the view's own click handling, and with
		// it FindPasswordClickListener, still runs after the image swap.
		return false;
	}
}
