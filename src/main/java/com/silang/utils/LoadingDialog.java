/*
 * Builds, without showing it, a dialog with no title from the ml_loading_dialog layout, finding
 * its text and cancel button by resource name through ResourceHelper.
 */
package com.silang.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * The account module's waiting dialog: its text, and a cancel button only where a cancel text
 * is given.
 */
public class LoadingDialog {

	public static Dialog createLoadingDialog(Context context, String text, String cancelText,
			View.OnClickListener cancelListener) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(ResourceHelper.getIdentifier(context, "R.layout.ml_loading_dialog"));
		// Not cancelable, so the back key and taps outside leave it up until the caller dismisses
		// it.
		dialog.setCancelable(false);
		TextView textView = (TextView) dialog.findViewById(ResourceHelper.getIdentifier(context, "R.id.ml_loading_text"));
		textView.setText(text);
		Button cancelButton = (Button) dialog.findViewById(ResourceHelper.getIdentifier(context, "R.id.ml_loading_cancel"));
		// Only null hides the button; an empty cancelText still shows it, and a null listener then
		// leaves taps doing nothing.
		if (cancelText == null) {
			cancelButton.setVisibility(View.GONE);
		} else {
			cancelButton.setText(cancelText);
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(cancelListener);
		}
		return dialog;
	}
}
