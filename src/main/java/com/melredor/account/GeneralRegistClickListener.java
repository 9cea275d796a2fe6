/*
 * Dispatches clicks on the quick-registration screen by view id. The register button passes up to
 * three gates before it calls generalRegister: the agreement check, a fast-click guard, and a
 * refusal on emulators when the cached litmitRegister value is "true". The other buttons switch to
 * Login or AccountRegist, open ServiceGame, fill in generated details, or toggle the serviceAgreed
 * flag that the register gate reads.
 */
package com.melredor.account;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.silang.utils.ResourceHelper;
import com.silang.utils.SLSdkUtils;
import com.silanggame.sdk.SLSDK;
import com.silanggame.sdk.utils.EmulatorUtils;

final class GeneralRegistClickListener implements View.OnClickListener {
	final GeneralRegist generalRegistActivity;
	
	GeneralRegistClickListener(GeneralRegist generalRegistActivity) {
		this.generalRegistActivity = generalRegistActivity;
	}

	public final void onClick(View view) {
		if(view.getId() == this.generalRegistActivity.mGeneralRegistBtn.getId()) {
			// With openService on, registration is refused until the agreement box is ticked
			// (serviceAgreed true).
			if(this.generalRegistActivity.openService && !this.generalRegistActivity.serviceAgreed) {
				this.generalRegistActivity.SendToHandler(10, this.generalRegistActivity.getString(ResourceHelper.getIdentifier(this.generalRegistActivity, "R.string.sl_login_service_noageree_server")));
				return;
			}
			else if (!SLSdkUtils.isFastClick()) {
				boolean isEmulator = EmulatorUtils.isEmulator(generalRegistActivity);
    	 		// The cache value is compared ignoring case, so "TRUE" also blocks.
    	 		// equalsIgnoreCase returns false for a null argument, so a missing entry never
    	 		// blocks. On a non-emulator the cached value has no effect.
    	 		if("true".equalsIgnoreCase(SLSDK.getInstance().getCache("litmitRegister")) && isEmulator){
    	 			// The return skips generalRegister, so nothing is sent to the server.
    	 			Toast.makeText(this.generalRegistActivity, "该设备不支持快速注册，请选择使用安全注册或其他方式注册", Toast.LENGTH_LONG).show();
    	 			return;
    	 		}
				this.generalRegistActivity.generalRegister();
			} 
		} else if(view.getId() == this.generalRegistActivity.mBackBtn.getId()) {
			Intent intent = new Intent(this.generalRegistActivity, Login.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			this.generalRegistActivity.startActivity(intent);
			// The registration screen is finished after Login is started, and the transition runs
			// without animation, as in the AccountRegist branch.
			this.generalRegistActivity.finish();
			this.generalRegistActivity.overridePendingTransition(0, 0);
		} else if(view.getId() == this.generalRegistActivity.mAutoCreateBtn.getId()) {
			// Only fills in details on the activity; nothing is registered until the register
			// button passes its gates.
			this.generalRegistActivity.autoCreateRegInfo();
		} else if(view.getId() == this.generalRegistActivity.toAccountRegistBtn.getId()) {
			Intent intent = new Intent();
			intent.setClass(this.generalRegistActivity, AccountRegist.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			this.generalRegistActivity.startActivity(intent);
			this.generalRegistActivity.finish();
			this.generalRegistActivity.overridePendingTransition(0, 0);
		} else if(view.getId() == this.generalRegistActivity.btn_fw.getId()) {
			Intent intent = new Intent(this.generalRegistActivity, ServiceGame.class);
			// Both ServiceGame buttons differ only in the "from" extra, "service" or "privacy".
			// Unlike the other branches they do not finish this screen, so going back returns here
			// with the agreement state intact.
			intent.putExtra("from", "service");
			this.generalRegistActivity.startActivity(intent);
			this.generalRegistActivity.overridePendingTransition(0, 0);
		} else if(view.getId() == this.generalRegistActivity.btn_pra.getId()) {
			Intent intent = new Intent(this.generalRegistActivity, ServiceGame.class);
			intent.putExtra("from", "privacy");
			this.generalRegistActivity.startActivity(intent);
			this.generalRegistActivity.overridePendingTransition(0, 0);
		} else if(view.getId() == this.generalRegistActivity.service_check.getId()) {
			// Each tap flips serviceAgreed and its image: check_2 means agreed, check_1 means not.
			// An exception is only printed and may leave image and flag out of step.
			try {
				if(this.generalRegistActivity.serviceAgreed) {
					this.generalRegistActivity.service_check.setBackgroundResource(ResourceHelper.getIdentifier(this.generalRegistActivity, "R.drawable.ml_tt_check_1"));
					this.generalRegistActivity.serviceAgreed = false;
				} else {
					this.generalRegistActivity.service_check.setBackgroundResource(ResourceHelper.getIdentifier(this.generalRegistActivity, "R.drawable.ml_tt_check_2"));
					this.generalRegistActivity.serviceAgreed = true;
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}
}
