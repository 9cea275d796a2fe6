package com.melredor.account;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.silang.utils.ResourceHelper;
import com.silanggame.MLBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a phone to an account: the account's name and password, and the code texted to the phone.
 */
public class BindAccountActivity extends MLBaseActivity {

	private EditText mAccountEdt;
	private EditText mPasswordEdt;
	private EditText mPhoneEdt;
	private EditText mVcodeEdt;

	Button mAccountBindBtn;
	Button mGetVcodeBtn;
	Button mBackBtn;

	Dialog loadingDialog;

	Handler handler = new BindAccountHandler(this);
	boolean bGeting;
	int leftTimes;

	private View.OnClickListener OCL = new BindAccountClickListener(this);

	// 发送数据到Handler
	final void SendToHandler(int what, String str) {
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

	// 获取验证码
	final void getVcode() {
		// No new code is requested while a countdown is running.
		if (bGeting) {
			return;
		}
		String phone = mPhoneEdt.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			SendToHandler(10, this.getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_12")));
			return;
		}
		new SendBindCodeThread(this, phone).start();
	}

	// 获取验证码结束
	final void getVcodeFinish(String result) {
		try {
			JSONObject message = new JSONObject(result);
			// A 200 result starts a 60-second countdown unless one is running. The server msg is
			// shown in either case.
			if (message.getInt("result") == 200 && !bGeting) {
				new BindAccountCountdownThread(this, 60).start();
			}
			SendToHandler(10, message.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 绑定账号
	final void accountBind() {
		String account = mAccountEdt.getText().toString().trim();
		String password = mPasswordEdt.getText().toString().trim();
		String vcode = mVcodeEdt.getText().toString().trim();
		// Only the first empty field is reported: account, password, then code. The server knows
		// the phone from the code it sent there.
		if (TextUtils.isEmpty(account)) {
			SendToHandler(10, this.getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_2")));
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
		new BindUserThread(this, account, password, vcode).start();
	}

	// 绑定结果处理
	final void registerFinish(String result) {
		try {
			JSONObject message = new JSONObject(result);
			// Result 200 shows the success text and closes the screen. Any other code shows the
			// server's msg.
			if (message.getInt("result") == 200) {
				SendToHandler(10, this.getString(ResourceHelper.getIdentifier(this, "R.string.ml_screen_bind_succ")));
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
		setContentView(ResourceHelper.getIdentifier(this, "R.layout.ml_tt_bind_account"));
		mAccountEdt = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_bind_account"));
		mPasswordEdt = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_bind_password"));
		mPhoneEdt = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_bind_phone"));
		mVcodeEdt = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_bind_vcode"));
		mAccountBindBtn = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_bind_submit"));
		mGetVcodeBtn = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.bind_btn_getVcode"));
		mBackBtn = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_bind_back"));
		mAccountBindBtn.setOnClickListener(OCL);
		mGetVcodeBtn.setOnClickListener(OCL);
		mBackBtn.setOnClickListener(OCL);
	}
}
