package com.lanrodor.game.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Receives ACTION_BATTERY_CHANGED and hands the charge in percent to NativeInterfaceHelper.
 */
public class BatteryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // A broadcast without a level or with a broken scale leaves the last known level.
        if (level >= 0 && scale > 0) {
            NativeInterfaceHelper.setLevel(level * 100 / scale);
        }
    }
}
