/*
 * Runs a countdown on a background thread. It copies the start value into the owner's leftTimes
 * and sets bGeting, then once a second lowers it and posts it as code 14, so a start of 60 posts
 * "59" down to "0".
 */
package com.melredor.account;

import android.os.SystemClock;

final class BindAccountCountdownThread extends Thread {
    BindAccountCountdownThread(final BindAccountActivity owner, final int leftTimes) {
        this.owner = owner;
        this.leftTimes = leftTimes;
    }

    @Override
    public final void run() {
        this.owner.leftTimes = this.leftTimes;

        for (this.owner.bGeting = true; this.owner.leftTimes > 0; ) {
            this.owner.leftTimes -= 1;
            this.owner.SendToHandler(14, Integer.toString(this.owner.leftTimes));
            SystemClock.sleep(1000L);
        }
    }

    private final int leftTimes;
    final BindAccountActivity owner;
}
