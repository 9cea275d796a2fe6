/*
 * Turns the registration threads' messages into UI actions by msg.what. Code 10 shows a short
 * toast, 11 replaces the loading dialog, 12 hides it, and 15 logs the reply and hands it to
 * registerFinish. Any other code is ignored.
 */
package com.melredor.account;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.silang.utils.LoadingDialog;

final class GeneralRegistHandler extends Handler {
	final GeneralRegist generalRegistActivity;
	
	GeneralRegistHandler(GeneralRegist generalRegistActivity) {
		this.generalRegistActivity = generalRegistActivity;
	}
	
	public final void handleMessage(Message msg) {
		switch(msg.what) {
		case 10:
			Toast.makeText(this.generalRegistActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			return;
		case 11:
			if(this.generalRegistActivity.loadingDialog != null) {
				this.generalRegistActivity.loadingDialog.dismiss();
			}
			
			// The dialog is built on GeneralRegistAct rather than on the handler's own activity
			// field. It is built only while that activity exists and is not finishing, so no
			// dialog is shown on a closing screen.
			if(this.generalRegistActivity.GeneralRegistAct != null && !this.generalRegistActivity.GeneralRegistAct.isFinishing()) {
				this.generalRegistActivity.loadingDialog = LoadingDialog.createLoadingDialog(this.generalRegistActivity.GeneralRegistAct, msg.obj.toString(), null, null);
				this.generalRegistActivity.loadingDialog.show();
			}
			break;
		case 12:
			if(this.generalRegistActivity.loadingDialog != null && this.generalRegistActivity.loadingDialog.isShowing()) {
				this.generalRegistActivity.loadingDialog.dismiss();
			}
			break;
		case 15:
			Log.d("Regist", msg.obj.toString());
			this.generalRegistActivity.registerFinish(msg.obj.toString());
			break;
		}
	}
}
