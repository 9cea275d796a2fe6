/*
 * Fetches the signature data for a WeChat QR login and starts authorization with it. It posts an
 * empty, signed field set to the main URL's wechat QR service. It then stores noncestr, timestamp
 * and sig from the reply's data object on the Login activity, and calls oauth.auth with APP_ID,
 * the snsapi_userinfo scope and mOAuthListener.
 */
package com.melredor.account;

import android.util.Log;

import com.silanggame.sdk.SLSDK;
import com.silanggame.sdk.utils.SLHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class WechatQrRunnable implements Runnable {
	final Login loginActivity;
	
	WechatQrRunnable(Login loginActivity) {
		this.loginActivity = loginActivity;
	}
	
	@Override
	public final void run() {
		try {
			// The current channel number goes into the URL path, not into the POST fields.
			String qrUrl = SLSDK.getInstance().getMainURL() + "/v2/api/" + SLSDK.getInstance().getCurrChannel()
					+ "/wechat?service=qr";
			Map<String, String> headers = SLHttpUtils.getHeaderParams();
			Map<String, String> prms = new HashMap<String, String>();
			String sig = SLHttpUtils.Sign(prms, headers, SLSDK.getInstance().getAppKey());
			headers.put("X-App-Sign", sig);
			String rps = SLHttpUtils.sendPost(qrUrl, prms, headers);
			Log.d(loginActivity.TAG, "服务器返回: " + rps);
			// A reply lacking "data" or any of its three keys throws JSONException, caught below:
			// auth is never started and the player gets a tip.
			JSONObject object = new JSONObject(rps);
			JSONObject dataObject = object.getJSONObject("data");
			loginActivity.noncestr = dataObject.getString("noncestr");
			loginActivity.timeStamp = dataObject.getString("timestamp");
			loginActivity.sha = dataObject.getString("sig");
			Log.d(loginActivity.TAG, "二维码验证方式" + loginActivity.sha);
			loginActivity.oauth.auth(Login.APP_ID, "snsapi_userinfo", loginActivity.noncestr, loginActivity.timeStamp, loginActivity.sha, loginActivity.mOAuthListener);
		} catch (Exception exception) {
			exception.printStackTrace();
			loginActivity.showTip("网络错误");
		}
	}
}
