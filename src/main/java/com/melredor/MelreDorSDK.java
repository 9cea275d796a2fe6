package com.melredor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.melredor.sdk.MelreDorListener;
import com.silanggame.sdk.SLSDK;

/**
 * Joins the game activity to the account module: it keeps the activity and the game's listener,
 * through which MelreDorUser and MelreDorPay deliver their results.
 */
public class MelreDorSDK {

    private static MelreDorSDK instance;

    private Activity context;
    private MelreDorListener listener;

    public static MelreDorSDK getInstance() {
        if (instance == null) {
            instance = new MelreDorSDK();
        }
        return instance;
    }

    /**
     * The account module reads its settings and cache through SLSDK, so it is set up here.
     */
    public void init(Activity activity) {
        this.context = activity;
        SLSDK.getInstance().init(activity);
    }

    public void onCreate() {
    }

    public void setSDKListener(MelreDorListener listener) {
        this.listener = listener;
    }

    Activity getContext() {
        return context;
    }

    MelreDorListener getListener() {
        return listener;
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public int getCurrChannel() {
        return SLSDK.getInstance().getCurrChannel();
    }

    // No part of this SDK acts on the activity's lifecycle; the game forwards it all the same.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
