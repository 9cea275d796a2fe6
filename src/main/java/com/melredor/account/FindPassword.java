/*
 * Resets an account's password in two steps. The user enters the account name and asks for a code,
 * which starts SendResetCodeThread; then the user submits the code with a new password, which
 * starts ResetPasswordThread. The server replies reach GetVcodeFinish and SetPwFinish as JSON text
 * with an int "result" and a "msg". Every prompt and reply text goes out through SendToHandler
 * with what 10, and bGeting blocks new code requests until ShowBtnState clears it.
 */
package com.melredor.account;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.silang.utils.ResourceHelper;
import com.silanggame.MLBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets a new password for an account from the code texted to it.
 */
public class FindPassword extends MLBaseActivity {

	private EditText mRetUsernameEdt;
	private EditText mRetVcodeEdt;
	private EditText mRetNewPwEdt;

	Button mBackBtn;
	Button mMotifypw;
	Button mRetSubmitBtn;
	Button mGetVcodeBtn;

	Dialog loadingDialog;
	Activity act;

	/**
	 * Set when the screen object is built, so SendToHandler can post from the first call; its null
	 * check only matters if this field is cleared.
	 */
	Handler handler = new FindPasswordHandler(this);
	/**
	 * While true, GetVcode and setVcodeBtnState return at once; only ShowBtnState, at zero seconds
	 * or less, sets it back to false here.
	 */
	boolean bGeting;
	int leftTimes;

	private View.OnClickListener OCL = new FindPasswordClickListener(this);
	private View.OnTouchListener OTL = new FindPasswordTouchListener(this);

	// 发送数据到Handler
	final void SendToHandler(int what, String str) {
		// A new Message for each call, so two quick texts never share one object.
		Message msg = new Message();
		msg.what = what;
		msg.obj = str;
		if (handler != null)
			handler.sendMessage(msg);
	}

	// 显示按钮状态
	final void ShowBtnState(int second) {
		showVcodeButton(mGetVcodeBtn, second);
		// Zero or less clears bGeting, so a new code can be requested.
		if (second <= 0) {
			bGeting = false;
		}
	}

	// 控件初始化
	private void InitCtrls() {
		mRetUsernameEdt = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_findpw_username"));
		mRetVcodeEdt = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_findpw_vcode"));
		mRetNewPwEdt = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_findpw_newpw"));
		mBackBtn = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_findpw_backto_login"));
		mMotifypw = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_to_motifypw"));
		mRetSubmitBtn = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_findpw_submit"));
		mGetVcodeBtn = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.findpw_btn_getVcode"));
	}

	// 事件绑定
	private void BindEvent() {
		mBackBtn.setOnClickListener(OCL);
		mMotifypw.setOnClickListener(OCL);
		mRetSubmitBtn.setOnClickListener(OCL);
		mGetVcodeBtn.setOnClickListener(OCL);

		// The get-code button gets no touch listener, only the click listener bound above.
		mBackBtn.setOnTouchListener(OTL);
		mMotifypw.setOnTouchListener(OTL);
		mRetSubmitBtn.setOnTouchListener(OTL);
	}

	/**
	 * The bGeting check keeps a second successful reply from starting a second countdown over a
	 * running one.
	 */
	private void setVcodeBtnState(int t) {
		if (bGeting) {
			return;
		}
		new CountdownThread(this, t).start();
	}

	// 获取验证码
	final void GetVcode() {
		if (bGeting) {
			return;
		}
		// An empty account name shows a prompt and sends no request.
		String userName = mRetUsernameEdt.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			SendToHandler(10, this.getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_12")));
			return;
		}
		new SendResetCodeThread(this, userName).start();
	}

	// 获取验证码结束
	final void GetVcodeFinish(String result) {
		try {
			JSONObject message = new JSONObject(result);
			// For example, a reply of result 200 calls setVcodeBtnState(60), and any other code
			// leaves the button alone. The msg is shown either way.
			if (message.getInt("result") == 200) {
				setVcodeBtnState(60);
			}
			SendToHandler(10, message.getString("msg"));
		} catch (JSONException e) {
			// A reply without "result" or "msg", or one that is not JSON, lands here and is only
			// logged, so the user sees no message.
			e.printStackTrace();
		}
	}

	// 提交新密码
	final void SubmitRetPassword() {
		String userName = mRetUsernameEdt.getText().toString().trim();
		String vcode = mRetVcodeEdt.getText().toString().trim();
		String newPw = mRetNewPwEdt.getText().toString().trim();
		// Only the first empty field is reported: account, code, then new password.
		if (TextUtils.isEmpty(userName)) {
			SendToHandler(10, this.getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_14")));
			return;
		}
		if (TextUtils.isEmpty(vcode)) {
			SendToHandler(10, this.getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_11")));
			return;
		}
		if (TextUtils.isEmpty(newPw)) {
			SendToHandler(10, this.getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_16")));
			return;
		}
		new ResetPasswordThread(this, userName, vcode, newPw).start();
	}

	// 重置密码结果处理
	final void SetPwFinish(String result) {
		try {
			JSONObject message = new JSONObject(result);
			// Result 200 shows the success text and closes the screen. Any other code shows the
			// server's msg.
			if (message.getInt("result") == 200) {
				SendToHandler(10, this.getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_20")));
				this.finish();
				return;
			}
			SendToHandler(10, message.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getIdentifier(this, "R.layout.ml_tt_find_pw"));
		act = this;
		// InitCtrls must run after setContentView and before BindEvent, because BindEvent sets
		// listeners on the views it finds.
		InitCtrls();
		BindEvent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, as on MotifyPassword; the back button closes the screen.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
