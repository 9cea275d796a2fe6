/*
 * Callbacks the game implements to receive the SDK's login, switch, init, pay, auth and capture
 * results; onBitmap is the one that returns a value to its caller.
 */
package com.melredor.sdk;

import android.graphics.Bitmap;

import com.melredor.sdk.verify.MelreDorToken;

import java.util.Map;

/**
 * The game's callbacks for the SDK's results.
 */
public interface MelreDorListener {

    void onCustomData(String customData);

    Bitmap onBitmap();

    void onLoginResult(Map loginData);

    void onSwitchAccount(Map accountData);

    void onInitResult(MLInitResult initResult);

    void onPayResult(MLPayResult payResult);

    void onResult(int code, String message);

    void onAuthResult(MelreDorToken authResult);

    void onScreenCapturer(IScreenCapturerCallBack callBack);

    void onLogout();

    /**
     * Overloads onSwitchAccount(Map) for a switch that comes without account data.
     */
    void onSwitchAccount();
}
