/*
 * Password change screen: the submit button validates the three trimmed fields and starts a
 * PasswordChangeThread. SetPwFinish turns a server JSON reply into a message and closes the screen
 * on success. All user messages go through SendToHandler with code 10 to the MotifyPasswordHandler
 * built with this activity. One click listener and one touch listener are shared by the three
 * buttons. On destroy the screen saves a countdown expiry time under vCodeLeftTimePw in the
 * AccountInfo preferences.
 */
package com.melredor.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.silang.utils.ResourceHelper;
import com.silanggame.MLBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MotifyPassword extends MLBaseActivity {

	private SharedPreferences preferences;

	private EditText mSetUsernameEdt;
	private EditText mSetOldPwEdt;
	private EditText mSetNewPwEdt;

	Button mFindPwBtn;
	Button mBackBtn;
	Button mSetSubmitBtn;


	Dialog loadingDialog;
	Activity act;

	/**
	 * Created at field initialization with this activity, so it exists before onCreate runs and
	 * SendToHandler's null check passes.
	 */
	Handler handler = new MotifyPasswordHandler(this);
	private boolean bGeting;
	private int leftTimes;

	private View.OnClickListener OCL = new MotifyPasswordClickListener(this);
	private View.OnTouchListener OTL = new MotifyPasswordTouchListener(this);


	// 事件绑定
	private void BindEvent() {
		mBackBtn.setOnClickListener(OCL);
		mFindPwBtn.setOnClickListener(OCL);
		mSetSubmitBtn.setOnClickListener(OCL);

		mSetSubmitBtn.setOnTouchListener(OTL);
		mFindPwBtn.setOnTouchListener(OTL);
		mBackBtn.setOnTouchListener(OTL);
	}

	// 控件初始化
	private void InitCtrls() {
		mFindPwBtn = (Button) findViewById(ResourceHelper.getIdentifier(this,"R.id.btn_to_findpw"));
		mBackBtn = (Button) findViewById(ResourceHelper.getIdentifier(this,"R.id.btn_backto_login"));
		mSetSubmitBtn = (Button) findViewById(ResourceHelper.getIdentifier(this,"R.id.btn_setting_submit"));
		mSetUsernameEdt = (EditText) findViewById(ResourceHelper.getIdentifier(this,"R.id.edt_setting_username"));
		mSetOldPwEdt = (EditText) findViewById(ResourceHelper.getIdentifier(this,"R.id.edt_setting_oldpw"));
		mSetNewPwEdt = (EditText) findViewById(ResourceHelper.getIdentifier(this,"R.id.edt_setting_newpw"));
	}

	// 发送数据到Handler
	final void SendToHandler(int what, String str) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = str;
		if (handler != null)
			handler.sendMessage(msg);
	}



// 修改密码结果处理
	final void SetPwFinish(String result) {
		try {
			JSONObject message = new JSONObject(result);
			// Result 200 shows the success text and closes the screen. Any other code shows the
			// server's msg. Unparseable input shows the failure text.
			if(message.getInt("result")==200){
				SendToHandler(10, this.getString(ResourceHelper.getIdentifier(this,"R.string.ml_tt_login_20")));
				this.finish();
				return;
			}
			SendToHandler(10, message.getString("msg"));

		} catch (JSONException e) {
			e.printStackTrace();
			SendToHandler(10, this.getString(ResourceHelper.getIdentifier(this,"R.string.ml_tt_login_17")));
		}
	}
	// 提交修改密码
	final void SubmitSetMotifyPassword() {
		String MotifyPasswordName = mSetUsernameEdt.getText().toString().trim();
		String oldPw = mSetOldPwEdt.getText().toString().trim();
		String newPw = mSetNewPwEdt.getText().toString().trim();

		// Fields are checked in the order username, old password, new password; only the first
		// empty one is reported and nothing is submitted.
		if (MotifyPasswordName == null || "".equals(MotifyPasswordName)) {

			SendToHandler(10, this.getString(ResourceHelper.getIdentifier(this,"R.string.ml_tt_login_14")));
			return;
		} else if (oldPw == null || "".equals(oldPw)) {
			SendToHandler(10, this.getString(ResourceHelper.getIdentifier(this,"R.string.ml_tt_login_15")));
			return;
		} else if (newPw == null || "".equals(newPw)) {
			SendToHandler(10, this.getString(ResourceHelper.getIdentifier(this,"R.string.ml_tt_login_16")));
			return;
		}

		new  PasswordChangeThread(this, MotifyPasswordName, oldPw, newPw).start();

	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getIdentifier(this,
				"R.layout.ml_tt_pw_setting"));
		act = this;

		// The layout must be set first, since InitCtrls looks the views up in it and BindEvent
		// needs those views to be non-null.
		InitCtrls();
		BindEvent();
		preferences = getSharedPreferences("AccountInfo", MODE_PRIVATE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by returning true, so it cannot close this screen; other keys
		// keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stores an absolute expiry time rather than the seconds left; e.g. leftTimes 42 saves now
		// plus 42000 ms, while an idle countdown saves 0.
		if (bGeting) {
			preferences
			.edit()
			.putLong("vCodeLeftTimePw",
					System.currentTimeMillis() + leftTimes * 1000).commit();
		} else {
			preferences.edit().putLong("vCodeLeftTimePw", 0).commit();
		}
	}
}
