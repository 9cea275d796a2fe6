/*
 * Routes clicks on the find-password screen by matching the view id against each button. Back
 * closes the screen, and change-password swaps to MotifyPassword. Submit and get-code call into
 * the activity only when SLSdkUtils.isFastClick reports no rapid repeat.
 */
package com.melredor.account;

import android.content.Intent;
import android.view.View;

import com.silang.utils.SLSdkUtils;

final class FindPasswordClickListener implements View.OnClickListener {
	final FindPassword findPasswordActivity;
	
	FindPasswordClickListener(FindPassword findPasswordActivity) {
		this.findPasswordActivity = findPasswordActivity;
	}

	public final void onClick(View view) {
		if(view.getId() == this.findPasswordActivity.mBackBtn.getId()) {
			this.findPasswordActivity.finish();
		} else if(view.getId() == this.findPasswordActivity.mMotifypw.getId()) {
			Intent intent = new Intent();
			intent.setClass(this.findPasswordActivity, MotifyPassword.class);
			this.findPasswordActivity.startActivity(intent);
			this.findPasswordActivity.finish();
			// This runs after startActivity and finish, so both the open and the close happen with
			// no animation.
			this.findPasswordActivity.overridePendingTransition(0, 0);
		} else if(view.getId() == this.findPasswordActivity.mRetSubmitBtn.getId()) {
			if(!SLSdkUtils.isFastClick()) {
				this.findPasswordActivity.SubmitRetPassword();
			}
		} else if(view.getId() == this.findPasswordActivity.mGetVcodeBtn.getId() && !SLSdkUtils.isFastClick())
			this.findPasswordActivity.GetVcode();
		
	}
}
