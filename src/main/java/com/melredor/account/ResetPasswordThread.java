/*
 * Sends a password reset for a user name and verify code to the /ResetPassword path on a
 * background thread. The new password goes as npassword, RSA-encrypted under the SDK public key,
 * and all fields are signed into X-App-Sign. The find-password activity gets code 11 before the
 * post, then 18 with the reply body for SetPwFinish or 10 with a failure text, and finally 12.
 */
package com.melredor.account;

import com.silang.utils.HttpProxy;
import com.silang.utils.ResourceHelper;
import com.silanggame.sdk.SLSDK;
import com.silanggame.sdk.utils.RSAUtils;
import com.silanggame.sdk.utils.SLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class ResetPasswordThread extends Thread {
	final FindPassword findPasswordActivity;
	private final String userName;
	private final String verifyCode;
	private final String newPassword;
	
	ResetPasswordThread(FindPassword findPasswordActivity, String userName, String verifyCode, String newPassword) {
		this.findPasswordActivity = findPasswordActivity;
		this.userName = userName;
		this.verifyCode = verifyCode;
		this.newPassword = newPassword;
	}
	
	public final void run() {
		Map<String, String> prms = new HashMap<String, String>();
		prms.put("channelId", Integer.toString(SLSDK.getInstance().getCurrChannel()));
		prms.put("userName", userName);
		prms.put("vcode", verifyCode);
		prms.put("npassword", RSAUtils.encrypt(newPassword, SLSDK.getInstance().getPublicKey(),"utf-8"));
		
		Map<String, String> headers = SLHttpUtils.getHeaderParams();
		// Sign receives the headers before X-App-Sign is added, since put runs only after Sign
		// returns.
		headers.put("X-App-Sign",SLHttpUtils.Sign(prms, headers, SLSDK.getInstance().getAppKey()));
		this.findPasswordActivity.SendToHandler(11, this.findPasswordActivity.getString(ResourceHelper.getIdentifier(this.findPasswordActivity, "R.string.ml_tt_login_9")));
		String loginUrl = HttpProxy.getLoginUrl();
		if (HttpProxy.sendPost(loginUrl + "/ResetPassword", prms, headers)) {
			this.findPasswordActivity.SendToHandler(18, HttpProxy.getResult());
		} else {
			this.findPasswordActivity.SendToHandler(10,this.findPasswordActivity.getString(ResourceHelper.getIdentifier(this.findPasswordActivity, "R.string.ml_tt_login_17")));
		}
		this.findPasswordActivity.SendToHandler(12, null);
	}
}
