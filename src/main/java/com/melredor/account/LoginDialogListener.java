/*
 * Handles a dialog button on the registration screen. It closes the dialog, opens Login with the
 * regSucc, username and password extras, and finishes the registration screen without animation.
 */
package com.melredor.account;

import android.content.DialogInterface;
import android.content.Intent;

final class LoginDialogListener implements DialogInterface.OnClickListener {
	final GeneralRegist generalRegistActivity; 
	private final String regSuccess;
	private final String userName;
	private final String password;
	
	LoginDialogListener(GeneralRegist generalRegistActivity, String regSuccess, String userName, String password) {
		this.generalRegistActivity = generalRegistActivity;
		this.regSuccess = regSuccess;
		this.userName = userName;
		this.password = password;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent(this.generalRegistActivity, Login.class);
		// These three extra keys must match the keys Login reads, the same ones
		// SaveImageLoginDialogListener uses.
		intent.putExtra("regSucc", regSuccess);
		intent.putExtra("username", userName);
		intent.putExtra("password", password);
		dialog.dismiss();
		this.generalRegistActivity.startActivity(intent);
		this.generalRegistActivity.finish();
		this.generalRegistActivity.overridePendingTransition(0, 0);
	}
}
