/*
 * Drives WeChat QR login. When the QR image arrives it hides the account form and shows the code
 * in IvWeChat. When authorization ends it either hands the code to a new thread or shows a tip for
 * timeout, cancel or network error. After any finish result, Login.mOAuthListener is removed from
 * Login.oauth, so a new auth has to add it again.
 */
package com.melredor.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

final class WeChatAuthListener implements OAuthListener {
    final Login login;

    WeChatAuthListener(Login login) {
        this.login = login;
    }

    @Override
    public final void onAuthGotQrcode(String path, byte[] imgBuf) {
        Log.e(this.login.TAG, "onAuthGotQrcode: ");
        if (this.login.loginLayout != null && this.login.serviceLinearLayout != null) {
            this.login.loginLayout.setVisibility(View.INVISIBLE);
            this.login.serviceLinearLayout.setVisibility(View.INVISIBLE);
        }

        this.login.IvWeChat.setImageBitmap(null);
        // imgBuf is decoded as given; a null buffer would throw at imgBuf.length.
        Bitmap bitmap = BitmapFactory.decodeByteArray(imgBuf, 0, imgBuf.length, new BitmapFactory.Options());
        this.login.IvWeChat.setImageBitmap(bitmap);
        this.login.wxLinearLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onQrcodeScanned() {
        Log.e(this.login.TAG, "onQrcodeScanned: ");
    }

    @Override
    public final void onAuthFinish(OAuthErrCode errCode, String authCode) {
        Log.e(this.login.TAG, "onAuthFinish111: " + errCode.getCode());
        // Success starts a thread, so WeChatCodeCallbackTask calls the login callback and commits
        // preferences off the UI thread.
        if (errCode == OAuthErrCode.WechatAuth_Err_OK) {
            (new Thread(new WeChatCodeCallbackTask(this, authCode))).start();
        } else if (errCode == OAuthErrCode.WechatAuth_Err_Timeout) {
            this.login.showTip("二维码已过期，请点击刷新二维码");
        } else if (errCode == OAuthErrCode.WechatAuth_Err_Cancel) {
            this.login.showTip("没有授权返回在刷新一下二维码");
        } else if (errCode == OAuthErrCode.WechatAuth_Err_NetworkErr) {
            this.login.showTip("网络错误");
        }

        this.login.oauth.removeListener(this.login.mOAuthListener);

    }
}
