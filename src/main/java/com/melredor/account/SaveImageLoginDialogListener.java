/*
 * Handles a dialog button on the registration screen. It first captures layoutRes as a bitmap and
 * saves it to the gallery, then moves to Login with the regSucc, username and password extras, as
 * LoginDialogListener does. Finally it dismisses the dialog and finishes the registration screen
 * without animation.
 */
package com.melredor.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;

import com.silang.utils.SLSdkUtils;

final class SaveImageLoginDialogListener implements DialogInterface.OnClickListener {
	final GeneralRegist generalRegistActivity;
	private final String regSuccess;
	private final String userName;
	private final String password;
	
	SaveImageLoginDialogListener(GeneralRegist generalRegistActivity, String regSuccess, String userName, String password) {
		this.generalRegistActivity = generalRegistActivity;
		this.regSuccess = regSuccess;
		this.userName = userName;
		this.password = password;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Bitmap bitmap = SLSdkUtils.getViewBitmap(this.generalRegistActivity.layoutRes);
		// A null bitmap skips only the save; the move to Login happens either way.
		if(bitmap != null) {
			SLSdkUtils.saveImageToGallery(this.generalRegistActivity, bitmap);
		}
		Intent intent = new Intent(this.generalRegistActivity, Login.class);
		intent.putExtra("regSucc", regSuccess);
		intent.putExtra("username", userName);
		intent.putExtra("password", password);
		dialog.dismiss();
		this.generalRegistActivity.startActivity(intent);
		this.generalRegistActivity.finish();
		this.generalRegistActivity.overridePendingTransition(0, 0);
	}
}
