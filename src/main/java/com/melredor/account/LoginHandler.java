/*
 * Maps messages for the login screen by msg.what. Code 10 toasts msg.obj, 11 swaps in a loading
 * dialog, 12 hides it, and 13 passes the reply text to LoginFinish. Any other code is ignored.
 */
package com.melredor.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.silang.utils.LoadingDialog;
import com.silang.utils.ResourceHelper;

final class LoginHandler extends Handler {
	final Login loginActivity;

	LoginHandler(Login loginActivity) {
		this.loginActivity = loginActivity;
	}

	public final void handleMessage(Message msg) {
		switch(msg.what) {
		case 10:
			Toast.makeText(this.loginActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			break;
		case 11:
			if(this.loginActivity.loadingDialog != null) {
				this.loginActivity.loadingDialog.dismiss();
			}
			if(Login.act != null && !Login.act.isFinishing()) {
				// Unlike the other handlers, code 11 ignores msg.obj and always shows the fixed
				// ml_tt_login_1 text. Its guard reads the static Login.act.
				this.loginActivity.loadingDialog =  LoadingDialog.createLoadingDialog(this.loginActivity, this.loginActivity.getString(ResourceHelper.getIdentifier(this.loginActivity, "R.string.ml_tt_login_1")), null, null);
				this.loginActivity.loadingDialog.show();
			}
			break;
		case 12:
			if(this.loginActivity.loadingDialog != null && this.loginActivity.loadingDialog.isShowing()) {
				this.loginActivity.loadingDialog.dismiss();
			}
			break;
		case 13:
			this.loginActivity.LoginFinish(msg.obj.toString());
			break;
		}
	}
}
