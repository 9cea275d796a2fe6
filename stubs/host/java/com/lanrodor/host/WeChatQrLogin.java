// Stand-in for WeChat's QR-code login service (the OpenSDK's IDiffDevOAuth talks to WeChat's own
// servers, which can't be reached here). The start command hands it to the Login screen: it shows
// a QR code, and three seconds of app time later the player's phone has "scanned" it and WeChat
// answers with a new auth code.
package com.lanrodor.host;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class WeChatQrLogin implements IDiffDevOAuth {

    private final Handler main = new Handler(Looper.getMainLooper());
    private Runnable scan;

    @Override
    public boolean auth(String appId, String scope, String noncestr, String timestamp, String sig, final OAuthListener listener) {
        System.out.println("wechat: QR login for " + appId + ", scope " + scope);
        main.post(() -> {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            listener.onAuthGotQrcode(null, png.toByteArray());
        });
        scan = () -> {
            listener.onQrcodeScanned();
            String code = UUID.randomUUID().toString().replace("-", "");
            System.out.println("wechat: QR code scanned, auth code " + code);
            listener.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, code);
        };
        main.postDelayed(scan, 3000);
        return true;
    }

    @Override
    public boolean stopAuth() {
        main.removeCallbacks(scan);
        return true;
    }

    @Override
    public void addListener(OAuthListener listener) {
    }

    @Override
    public void removeListener(OAuthListener listener) {
    }

    @Override
    public void removeAllListeners() {
    }

    @Override
    public void detach() {
        stopAuth();
    }
}
