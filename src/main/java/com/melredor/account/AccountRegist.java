/*
 * Runs phone-number registration: it takes a phone number, a password and the code texted to that
 * phone. getVcode starts RegisterCodeRequestThread. getVcodeFinish reads the JSON reply and may
 * start a 60-second AccountRegistCountdownThread that drives ShowBtnState. accountRegister checks
 * the fields, keeps the name and password in regName and regPassword, and starts
 * AccountRegisterThread; registerFinish then hands those values to Login. User-facing text goes
 * through SendToHandler to RegistHandler as message 10. onCreate must load preferences before
 * InitCtrls and bind listeners after it.
 */
package com.melredor.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.silang.utils.ResourceHelper;
import com.silanggame.MLBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration with a phone number, a password and the code texted to that phone.
 */
public class AccountRegist extends MLBaseActivity {

	private EditText mPhoneEdt;
	private EditText mPasswordEdt;
	private EditText mVcodeEdt;

	Button mAccountRegistBtn;
	Button mGetVcodeBtn;
	Button mBackBtn;
	Button goGeneralRegistBtn;
	private LinearLayout serviceLinearLayout;
	Button service_check;
	TextView btn_fw;
	TextView btn_pra;
	/**
	 * Starts false on every new screen; it is not loaded from preferences here.
	 */
	boolean serviceAgreed = false;
	/**
	 * Holds what initServiceRow returns for the agreement row.
	 */
	boolean openService;
	SharedPreferences preferences;

	Dialog loadingDialog;
	Activity act;
	int registerType;
	/**
	 * While true, getVcode returns at once; ShowBtnState clears it when the count reaches zero or
	 * below.
	 */
	boolean bGeting;
	int leftTimes;
	/**
	 * regName and regPassword are set only after the fields pass the checks. That way
	 * registerFinish forwards the values that were sent, even if the fields are edited while the
	 * request runs.
	 */
	private String regName;
	private String regPassword;

	/**
	 * Created during construction, before onCreate runs, with this activity passed in.
	 */
	Handler handler = new RegistHandler(this);

	/**
	 * One listener instance serves every view that BindEvent gives a click handler.
	 */
	private View.OnClickListener OCL = new AccountRegistClickListener(this);
	private View.OnTouchListener OTL = new AccountRegistTouchListener(this);

	// 发送数据到Handler
	final void SendToHandler(int what, String str) {
		// what carries the message kind and obj carries the text.
		Message msg = new Message();
		msg.what = what;
		msg.obj = str;
		// If handler is null, the text is dropped without error.
		if (handler != null)
			handler.sendMessage(msg);
	}

	// 显示按钮状态
	final void ShowBtnState(int second) {
		// showVcodeButton is given the remaining seconds on every call, including the final zero.
		showVcodeButton(mGetVcodeBtn, second);
		// Zero or less clears bGeting, so a new code can be requested.
		if (second <= 0) {
			bGeting = false;
		}
	}

	// 控件初始化
	private void InitCtrls() {
		mPhoneEdt = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_regist_phone"));
		mPasswordEdt = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_regist_password"));
		mVcodeEdt = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_regist_vcode"));
		mAccountRegistBtn = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_account_regist"));
		mGetVcodeBtn = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.regist_btn_getVcode"));
		mBackBtn = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_regist_backto_login"));
		goGeneralRegistBtn = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_to_general_regist"));
		serviceLinearLayout = (LinearLayout) findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_account_layout_service"));
		service_check = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_account_btn_sel_service"));
		btn_fw = (TextView) findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_account_btn_sel_service_fw"));
		btn_pra = (TextView) findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_account_btn_sel_service_pra"));
		// Runs after every view lookup above, so the agreement row and its check button are
		// already found.
		openService = initServiceRow(preferences, serviceLinearLayout, service_check);
	}

	// 事件绑定
	private void BindEvent() {
		// Depends on InitCtrls having run; otherwise these fields are null and the calls throw.
		mAccountRegistBtn.setOnClickListener(OCL);
		mGetVcodeBtn.setOnClickListener(OCL);
		mBackBtn.setOnClickListener(OCL);
		goGeneralRegistBtn.setOnClickListener(OCL);
		btn_fw.setOnClickListener(OCL);
		btn_pra.setOnClickListener(OCL);
		service_check.setOnClickListener(OCL);

		// Only three buttons get the touch listener; the code button and the two text links get
		// clicks only.
		mAccountRegistBtn.setOnTouchListener(OTL);
		mBackBtn.setOnTouchListener(OTL);
		goGeneralRegistBtn.setOnTouchListener(OTL);
	}

	// 获取验证码
	final void getVcode() {
		// No new code is requested while a countdown is running.
		if (bGeting) {
			return;
		}
		// Trimmed, so a phone field holding only spaces counts as empty.
		String phone = mPhoneEdt.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			SendToHandler(10, this.getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_12")));
			return;
		}
		// The request runs on its own thread, and its reply comes back through getVcodeFinish.
		new RegisterCodeRequestThread(this, phone).start();
	}

	// 获取验证码结束
	final void getVcodeFinish(String result) {
		try {
			JSONObject message = new JSONObject(result);
			// A 200 result starts a 60-second countdown unless one is running. The server msg is
			// shown in either case.
			if (message.getInt("result") == 200 && !bGeting) {
				new AccountRegistCountdownThread(this, 60).start();
			}
			SendToHandler(10, message.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 手机注册
	final void accountRegister() {
		String phone = mPhoneEdt.getText().toString().trim();
		String password = mPasswordEdt.getText().toString().trim();
		String vcode = mVcodeEdt.getText().toString().trim();
		// Only the first empty field is reported: phone, password, then code.
		if (TextUtils.isEmpty(phone)) {
			SendToHandler(10, this.getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_14")));
			return;
		}
		if (TextUtils.isEmpty(password)) {
			SendToHandler(10, this.getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_3")));
			return;
		}
		if (TextUtils.isEmpty(vcode)) {
			SendToHandler(10, this.getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_11")));
			return;
		}
		// Kept for registerFinish, which has only the server's reply to work from.
		regName = phone;
		regPassword = password;
		new AccountRegisterThread(this, phone, password, vcode).start();
	}

	// 注册结果处理
	final void registerFinish(String result) {
		try {
			JSONObject message = new JSONObject(result);
			// Any code other than 200 shows the server's msg and leaves the screen open for
			// another try.
			if (message.getInt("result") != 200) {
				SendToHandler(10, message.getString("msg"));
				return;
			}
			// Back to Login, which logs in with the new account under these extras.
			Intent intent = new Intent(this, Login.class);
			intent.putExtra("regSucc", "true");
			intent.putExtra("username", regName);
			intent.putExtra("password", regPassword);
			startActivity(intent);
			finish();
			// Called after finish with 0 and 0, so the switch to Login has no animation.
			overridePendingTransition(0, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getIdentifier(this, "R.layout.ml_tt_account_regist"));
		// Stored in a package-visible field so other classes can reach this screen as an Activity.
		act = this;
		// Must be set before InitCtrls, which reads showServiceView from it.
		preferences = getSharedPreferences("AccountInfo", MODE_PRIVATE);
		InitCtrls();
		BindEvent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Login was finished on the way here, so the back key is consumed; the back button
		// returns to Login.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
