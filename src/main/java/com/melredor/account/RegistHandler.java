/*
 * Runs UI work for AccountRegist on its looper's thread, chosen by msg.what. Code 10 toasts the
 * text, and 11 and 12 show or dismiss the loading dialog. Code 14 updates the button countdown,
 * while 15 and 16 pass the register and code replies on; any other code is ignored.
 */
package com.melredor.account;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.silang.utils.LoadingDialog;

final class RegistHandler extends Handler {
	final AccountRegist regist;

	RegistHandler(AccountRegist regist) {
		this.regist = regist;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 10:
			Toast.makeText(regist, msg.obj.toString(), Toast.LENGTH_SHORT)
					.show();
			break;
		case 11:
			// Any old dialog is dismissed before a new one is made, and none is created once the
			// activity is finishing.
			if (regist.loadingDialog != null)
				regist.loadingDialog.dismiss();
			if (regist.act == null || regist.act.isFinishing()) {
				break;
			}
			regist.loadingDialog = LoadingDialog.createLoadingDialog(regist,
					msg.obj.toString(), null, null);
			regist.loadingDialog.show();
			break;
		case 12:
			if (regist.loadingDialog == null || !regist.loadingDialog.isShowing()) {
				break;
			}
			regist.loadingDialog.dismiss();
			break;
		case 14:
			regist.ShowBtnState(Integer.parseInt(msg.obj.toString()));
			break;
		case 15:

			Log.d("Regist", msg.obj.toString());
			regist.registerFinish(msg.obj.toString());
			break;
		case 16:

			Log.d("Regist", msg.obj.toString());
			regist.getVcodeFinish(msg.obj.toString());

			break;

		}
	}
}
