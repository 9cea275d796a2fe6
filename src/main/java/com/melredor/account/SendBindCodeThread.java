/*
 * Asks the login server's /SendVerifyCode path, on a background thread, to send a BindUser-type
 * code to the given target. Channel, target and type are signed into X-App-Sign. The bind activity
 * gets code 11 before the post, then 16 with the reply or 10 with a failure text, and 12 at the
 * end.
 */
package com.melredor.account;

import com.silang.utils.HttpProxy;
import com.silang.utils.ResourceHelper;
import com.silanggame.sdk.SLSDK;
import com.silanggame.sdk.utils.SLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class SendBindCodeThread extends Thread {
	private final String target;
	final BindAccountActivity bindActivity;

	SendBindCodeThread(BindAccountActivity bindActivity, String target) {
		this.bindActivity = bindActivity;
		this.target = target;
	}

	public final void run() {
		Map<String, String> prms = new HashMap<String, String>();
		prms.put("channelId", Integer.toString(SLSDK.getInstance().getCurrChannel()));
		prms.put("sendTo", target);
		prms.put("sysType", "BindUser");
		Map<String, String> headers = SLHttpUtils.getHeaderParams();
		headers.put("X-App-Sign",SLHttpUtils.Sign(prms, headers, SLSDK.getInstance().getAppKey()));
		this.bindActivity.SendToHandler(11, this.bindActivity.getString(ResourceHelper.getIdentifier(this.bindActivity, "R.string.ml_tt_login_13")));
		String loginUrl = HttpProxy.getLoginUrl();
		if (HttpProxy.sendPost(loginUrl + "/SendVerifyCode", prms, headers)) {
			this.bindActivity.SendToHandler(16, HttpProxy.getResult());
		} else {
			this.bindActivity.SendToHandler(10,this.bindActivity.getString(ResourceHelper.getIdentifier(this.bindActivity, "R.string.ml_tt_login_19")));
			// On failure leftTimes drops to 1, so a countdown that decrements it toward 0 stops
			// after one more step.
			this.bindActivity.leftTimes = 1;
		}
		this.bindActivity.SendToHandler(12, null);
	}
}
