/*
 * Turns the find-password threads' messages into UI actions, keyed by msg.what. Code 10 shows a
 * short toast, 11 replaces the loading dialog, 12 hides it, and 14 feeds ShowBtnState. Code 16
 * passes the code-request reply to GetVcodeFinish, and 17 and 18 both pass a reset reply to
 * SetPwFinish. Any other code is ignored.
 */
package com.melredor.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.silang.utils.LoadingDialog;

final class FindPasswordHandler extends Handler {
	final FindPassword findPasswordActivity;
	
	FindPasswordHandler(FindPassword findPasswordActivity) {
		this.findPasswordActivity = findPasswordActivity;
	}
	
	public final void handleMessage(Message msg) {
		switch(msg.what) {
		case 10:
			Toast.makeText(this.findPasswordActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			break;
		case 11:
			// The old dialog is dismissed first so repeated 11 messages never stack dialogs. A new
			// one is built only while act exists and is not finishing.
			if(this.findPasswordActivity.loadingDialog != null) {
				this.findPasswordActivity.loadingDialog.dismiss();
			}
			
			if(this.findPasswordActivity.act != null && !this.findPasswordActivity.act.isFinishing()) {
				this.findPasswordActivity.loadingDialog = LoadingDialog.createLoadingDialog(this.findPasswordActivity, msg.obj.toString(), null, null);
				this.findPasswordActivity.loadingDialog.show();
			}
			break;
		case 12:
			if(this.findPasswordActivity.loadingDialog != null && this.findPasswordActivity.loadingDialog.isShowing()) {
				this.findPasswordActivity.loadingDialog.dismiss();
			}
			break;
		case 14:
			// msg.obj must be decimal integer text, as CountdownThread sends; anything else makes
			// parseInt throw.
			this.findPasswordActivity.ShowBtnState(Integer.parseInt(msg.obj.toString()));
			break;
		case 16:
			this.findPasswordActivity.GetVcodeFinish(msg.obj.toString());
			break;
		case 17:
		case 18:
			this.findPasswordActivity.SetPwFinish(msg.obj.toString());
			break;
		}
	}
}
