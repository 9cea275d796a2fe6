/*
 * Counts down from the given seconds, once per second, through the activity's leftTimes. Each new
 * value goes out as code 14, which FindPasswordHandler passes to ShowBtnState.
 */
package com.melredor.account;

import android.os.SystemClock;

final class CountdownThread extends Thread {
	final FindPassword findPasswordActivity;
	private final int seconds;

	CountdownThread(FindPassword findPasswordActivity, int seconds) {
		this.findPasswordActivity = findPasswordActivity;
		this.seconds = seconds;
	}

	public final void run() {
		this.findPasswordActivity.leftTimes = seconds;
		this.findPasswordActivity.bGeting = true;
		// The count is decremented before it is posted, so a start of 60 posts 59 down to 0. If
		// another thread lowers leftTimes to 1, the loop posts 0 and stops within a second.
		while (this.findPasswordActivity.leftTimes > 0) {
			this.findPasswordActivity.leftTimes -= 1;
			this.findPasswordActivity.SendToHandler(14, Integer.toString(this.findPasswordActivity.leftTimes));
			SystemClock.sleep(1000L);
		}
	}
}
