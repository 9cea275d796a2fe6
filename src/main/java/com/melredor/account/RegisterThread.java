/*
 * Posts a registration to the login server's /Register path on a background thread. The fields are
 * channel, user name and RSA-encrypted password, signed with the app key into X-App-Sign. The
 * activity gets code 11 before sending, then 15 with the reply or 10 with a failure text, then 12.
 */
package com.melredor.account;

import com.silang.utils.HttpProxy;
import com.silang.utils.ResourceHelper;
import com.silanggame.sdk.SLSDK;
import com.silanggame.sdk.utils.RSAUtils;
import com.silanggame.sdk.utils.SLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class RegisterThread extends Thread {
	final GeneralRegist generalRegistActivity;
	private final String userName;
	private final String password;
	
	RegisterThread(GeneralRegist generalRegistActivity, String userName, String password) {
		this.generalRegistActivity = generalRegistActivity;
		this.userName = userName;
		this.password = password;
	}
	
	public final void run() {
		try {
			this.generalRegistActivity.SendToHandler(11, this.generalRegistActivity.getString(ResourceHelper.getIdentifier(this.generalRegistActivity, "R.string.ml_tt_login_9")));
			Map<String, String> prms = new HashMap<String, String>();
			// Uses the activity's channelId, not SLSDK's current channel as the other request
			// threads do.
			prms.put("channelId", this.generalRegistActivity.channelId);
			prms.put("userName", userName);
			prms.put("password", RSAUtils.encrypt(password, SLSDK.getInstance().getPublicKey(),"utf-8"));
			
			Map<String, String> headers = SLHttpUtils.getHeaderParams();
			String sig = SLHttpUtils.Sign(prms, headers, SLSDK.getInstance().getAppKey());
			headers.put("X-App-Sign", sig);
			
			String loginUrl = HttpProxy.getLoginUrl();
			if (HttpProxy.sendPost(loginUrl + "/Register", prms, headers)) {
				// registerType is set before code 15 is sent, so registerFinish, run later from
				// the handler, already sees 1.
				this.generalRegistActivity.registerType = 1;
				this.generalRegistActivity.SendToHandler(15, HttpProxy.getResult());
			} else {
				this.generalRegistActivity.SendToHandler(10, this.generalRegistActivity.getString(ResourceHelper.getIdentifier(this.generalRegistActivity, "R.string.ml_tt_login_10")));
			}
			this.generalRegistActivity.SendToHandler(12, null);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
