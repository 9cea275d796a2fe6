/*
 * Asks the login server's /SendVerifyCode path, on a background thread, to send a Reset-type code
 * to the given target. Channel, target and type are signed into X-App-Sign. FindPassword gets code
 * 11 with the ml_tt_login_18 text, then 16 with the reply for GetVcodeFinish or 10 with a failure
 * text, and 12 at the end.
 */
package com.melredor.account;

import com.silang.utils.HttpProxy;
import com.silang.utils.ResourceHelper;
import com.silanggame.sdk.SLSDK;
import com.silanggame.sdk.utils.SLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class SendResetCodeThread extends Thread {
	final FindPassword findPasswordActivity;
	private final String target;

	SendResetCodeThread(FindPassword findPasswordActivity, String target) {
		this.findPasswordActivity = findPasswordActivity;
		this.target = target;
	}

	public final void run() {
		Map<String, String> prms = new HashMap<String, String>();
		prms.put("channelId", Integer.toString(SLSDK.getInstance().getCurrChannel()));
		prms.put("sendTo", target);
		prms.put("sysType", "Reset");
		Map<String, String> headers = SLHttpUtils.getHeaderParams();
		headers.put("X-App-Sign",SLHttpUtils.Sign(prms, headers, SLSDK.getInstance().getAppKey()));
		this.findPasswordActivity.SendToHandler(11, this.findPasswordActivity.getString(ResourceHelper.getIdentifier(this.findPasswordActivity, "R.string.ml_tt_login_18")));
		String loginUrl = HttpProxy.getLoginUrl();
		if (HttpProxy.sendPost(loginUrl + "/SendVerifyCode", prms, headers)) {
			this.findPasswordActivity.SendToHandler(16, HttpProxy.getResult());
		} else {
			this.findPasswordActivity.SendToHandler(10,this.findPasswordActivity.getString(ResourceHelper.getIdentifier(this.findPasswordActivity, "R.string.ml_tt_login_19")));
			// On failure leftTimes drops to 1, so a running CountdownThread decrements it to 0,
			// posts 0 as code 14 and stops within a second. That ends the wait on the get-code
			// button.
			this.findPasswordActivity.leftTimes = 1;
		}
		this.findPasswordActivity.SendToHandler(12, null);
	}
}
