/*
 * Runs a bind request on its own thread. It sends channel, user name, RSA-encrypted password and
 * verify code as POST fields, signs them with the app key into the X-App-Sign header, and posts
 * them to the login server's /BindUser path. The bind activity hears back through SendToHandler:
 * code 11 with a status text before the post, then 21 with the reply body or 10 with a failure
 * text, and 12 last in either case.
 */
package com.melredor.account;

import com.silang.utils.HttpProxy;
import com.silang.utils.ResourceHelper;
import com.silanggame.sdk.SLSDK;
import com.silanggame.sdk.utils.RSAUtils;
import com.silanggame.sdk.utils.SLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class BindUserThread extends Thread {
	private final String userName;
	private final String password;
	private final String verifyCode;
	
	final BindAccountActivity bindActivity;
	
	BindUserThread(BindAccountActivity bindActivity, String userName, String password, String verifyCode) {
		this.bindActivity = bindActivity;
		this.userName = userName;
		this.password = password;
		this.verifyCode = verifyCode;
	}
	
	public final void run() {
		Map<String, String> prms = new HashMap<String, String>();
		prms.put("channelId", Integer.toString(SLSDK.getInstance().getCurrChannel()));
		prms.put("userName", userName);
		prms.put("password", RSAUtils.encrypt(password, SLSDK.getInstance().getPublicKey(),"utf-8"));
		prms.put("vcode", verifyCode);
		
		Map<String, String> headers = SLHttpUtils.getHeaderParams();
		// Signing happens only after all four fields are set. A field put in later would still be
		// sent, but Sign would never have seen it.
		String sig = SLHttpUtils.Sign(prms, headers, SLSDK.getInstance().getAppKey());
		headers.put("X-App-Sign", sig);
		this.bindActivity.SendToHandler(11, this.bindActivity.getString(ResourceHelper.getIdentifier(this.bindActivity, "R.string.ml_tt_login_9")));
		String loginUrl = HttpProxy.getLoginUrl();
		if (HttpProxy.sendPost(loginUrl + "/BindUser", prms, headers)) {
			this.bindActivity.SendToHandler(21, HttpProxy.getResult());
		} else {
			this.bindActivity.SendToHandler(10,this.bindActivity.getString(ResourceHelper.getIdentifier(this.bindActivity, "R.string.ml_tt_login_17")));
		}
		this.bindActivity.SendToHandler(12, null);
	}
}
