package com.silanggame;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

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
}
