package com.silanggame;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.silang.utils.ResourceHelper;

/**
 * Base of the account screens: they show full screen over the game. Subclasses may set their
 * content view before or after calling onCreate.
 */
public class MLBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * The get-code button: the seconds left while a countdown runs, its plain label at zero or
	 * less.
	 */
	protected final void showVcodeButton(Button button, int second) {
		if (second > 0) {
			button.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.ml_tt_yzm_2"));
			button.setTextColor(Color.WHITE);
			button.setText(String.format(getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_left_times")), second));
		} else {
			button.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.ml_tt_yzm_1"));
			button.setText(getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_get_vercode")));
		}
	}

	/**
	 * The agreement row is shown, its box unticked, unless showServiceView was stored as false.
	 * Returns whether it is shown.
	 */
	protected final boolean initServiceRow(SharedPreferences preferences, View row, View check) {
		boolean openService = preferences.getBoolean("showServiceView", true);
		row.setVisibility(openService ? View.VISIBLE : View.GONE);
		if (openService) {
			check.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.ml_tt_check_1"));
		}
		return openService;
	}
}
