/*
 * On click, stops any WeChat authorization in progress, detaches its listener, and then starts a
 * fresh one through ConnectWechat.
 */
package com.melredor.account;

import android.view.View;

final class WechatLoginClickListener implements View.OnClickListener {
	final Login loginActivity;
	
	WechatLoginClickListener(Login loginActivity) {
		this.loginActivity = loginActivity;
	}
	
	public final void onClick(View view) {
		try {
			this.loginActivity.oauth.stopAuth();
			this.loginActivity.oauth.removeListener(this.loginActivity.mOAuthListener);
		} catch (Exception exception) {
		}
		this.loginActivity.ConnectWechat();
	}
}
