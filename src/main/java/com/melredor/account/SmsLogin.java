/*
 * Phone number and SMS code login screen. getPhoneVcode starts a SmsCodeRequestThread, and
 * getVcodeFinish starts a 60-second countdown on a 200 reply. smsLogin starts a
 * SmsLoginRequestThread, and smsPhongLoginFinish saves the login and reports it through MelreDor's
 * stored callback. User messages go through SendToHandler with code 10. bGeting and leftTimes hold
 * the countdown state: onDestroy saves it as an expiry time and onCreate restores it, so the
 * countdown survives the screen being closed and reopened.
 */
package com.melredor.account;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.silang.utils.ResourceHelper;
import com.silanggame.MLBaseActivity;
import com.silanggame.sdk.SLSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsLogin extends MLBaseActivity {

	private TextView edt_sms_username;
	private TextView edt_sms_vcode;
	Button btn_sms_getvcode;
	Button btn_sms_login_sure;
	Button btn_sms_reg_phone;
	Button btn_sms_backto_login;
	Button btn_user_service;
	private LinearLayout serviceLinearLayout;
	Button service_check;
	TextView btn_fw;
	TextView btn_pra;
	boolean serviceAgreed = false;
	SharedPreferences preferences;
	boolean openService;

	Handler handler = new SmsLoginHandler(this);
	/**
	 * True while a code countdown runs; getPhoneVcode and setVcodeBtnState do nothing while it is
	 * set, and ShowBtnState clears it at zero.
	 */
	boolean bGeting;
	int leftTimes;

	private View.OnClickListener OCL = new SmsLoginClickListener(this);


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
		// A positive count shows the waiting look with the seconds in the text; zero or less
		// restores the get-code look and ends the countdown.
		if (second > 0) {
			btn_sms_getvcode
			.setBackgroundResource(ResourceHelper.getIdentifier(
					this, "R.drawable.ml_tt_yzm_2"));
			btn_sms_getvcode.setTextColor(Color.WHITE);
			btn_sms_getvcode.setText(String.format(this.getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_left_times")), second));
		} else {
			btn_sms_getvcode
			.setBackgroundResource(ResourceHelper.getIdentifier(
					this, "R.drawable.ml_tt_yzm_1"));
			btn_sms_getvcode.setText(this.getString(ResourceHelper.getIdentifier(
					this, "R.string.ml_tt_get_vercode")));
			bGeting = false;
		}

	}

	// 事件绑定
	private void bindEvent() {
		btn_sms_getvcode.setOnClickListener(OCL);
		btn_sms_login_sure.setOnClickListener(OCL);
		btn_user_service.setOnClickListener(OCL);
		btn_sms_reg_phone.setOnClickListener(OCL);
		btn_sms_backto_login.setOnClickListener(OCL);
		btn_fw.setOnClickListener(OCL);
		btn_pra.setOnClickListener(OCL);
		service_check.setOnClickListener(OCL);
	}

	// 获取验证码结束
	final void getVcodeFinish(String result) {
		try {
			JSONObject message = new JSONObject(result);
			// Only a 200 reply starts the countdown, but the server's msg is shown in both cases;
			// unparseable input shows nothing.
			if (message.getInt("result") == 200) {
				setVcodeBtnState(60);

			}
			SendToHandler(10, message.getString("msg"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 初始化数据
	private void initData() {
		edt_sms_username = (TextView) findViewById(ResourceHelper
				.getIdentifier(this, "R.id.edt_sms_username"));
		edt_sms_vcode = (TextView) findViewById(ResourceHelper.getIdentifier(
				this, "R.id.edt_sms_vcode"));
		btn_sms_getvcode = (Button) findViewById(ResourceHelper
				.getIdentifier(this, "R.id.sms_btn_getVcode"));
		btn_sms_login_sure = (Button) findViewById(ResourceHelper
				.getIdentifier(this, "R.id.btn_sms_submit"));
		btn_user_service = (Button) findViewById(ResourceHelper
				.getIdentifier(this, "R.id.btn_user_service"));
		btn_sms_reg_phone = (Button) findViewById(ResourceHelper
				.getIdentifier(this, "R.id.btn_sms_phong_login"));
		btn_sms_backto_login = (Button) findViewById(ResourceHelper
				.getIdentifier(this, "R.id.btn_sms_backto_login"));
		// The agreement row lookups sit inside a try whose errors are ignored, so these fields can
		// stay null; preferences must already be set, which onCreate does first.
		try{
			serviceLinearLayout = (LinearLayout) findViewById(ResourceHelper
					.getIdentifier(this, "R.id.ml_account_layout_service"));
			service_check = (Button) findViewById(ResourceHelper
					.getIdentifier(this, "R.id.ml_account_btn_sel_service"));
			btn_fw = (TextView)findViewById(ResourceHelper.
					getIdentifier(this, "R.id.ml_account_btn_sel_service_fw"));
			btn_pra = (TextView)findViewById(ResourceHelper.
					getIdentifier(this, "R.id.ml_account_btn_sel_service_pra"));
			// showServiceView defaults to true, so the agreement row shows unless it was saved as
			// false.
			openService = preferences.getBoolean("showServiceView", true);
			if (!openService) {
				serviceLinearLayout.setVisibility(View.GONE);
			} else {
				serviceLinearLayout.setVisibility(View.VISIBLE);
				service_check
						.setBackgroundResource(ResourceHelper
								.getIdentifier(this, "R.drawable.ml_tt_check_1"));
			}
		}catch(Exception e){
		}
	}

	private void setVcodeBtnState(int t) {

		// Keeps a second countdown thread from starting while one runs.
		if (bGeting) {
			return;
		}

		(new SmsLoginCountdownThread(this,t)).start();
	}


	// 手机快速登录结果处理
	final void smsPhongLoginFinish(String result) {
		try {
			JSONObject message = new JSONObject(result);
			int retCode = message.getInt("result");
			// On success the refresh token is stored both in preferences and in the SDK cache
			// "SLRefreshToken", which MelreDor.Login reads for auto login.
			if (retCode == 200) {
				JSONObject dataJSON = message.getJSONObject("data");
				dataJSON.put("loginType", "phone");
				preferences.edit()
						.putString("refreshToken",dataJSON.getString("refreshToken")).commit();			
				preferences.edit().putBoolean("bAutoLogin", true).commit();
				SLSDK.getInstance().setCache("SLRefreshToken", dataJSON.getString("refreshToken"));
				preferences.edit().putBoolean("flag2", true).commit();
				preferences.edit().putString("loginType", "phone").commit();
				// The listener is called only if MelreDor.Login stored one; the screen finishes
				// after this either way.
				if (MelreDor.getLoginCallback() != null) {
					MelreDor.getLoginCallback().onSuccess(
							message.getJSONObject("data"));
				}

				this.finish();
				return;
			}
			// Any other result code goes to onFailure and the server's msg is shown, leaving the
			// screen open.
			if (MelreDor.getLoginCallback() != null) {
				MelreDor.getLoginCallback().onFailure(retCode);
			}
			SendToHandler(10, message.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 获取验证码
	protected void getPhoneVcode() {

		if (bGeting) {
			return;
		}

		// check mobile
		String mobileStr = edt_sms_username.getText().toString().trim();
		if (TextUtils.isEmpty(mobileStr)) {
			SendToHandler(10, this.getString(ResourceHelper.getIdentifier(this,"R.string.ml_tt_login_12")));
			return; 
		}

		new SmsCodeRequestThread(this, mobileStr).start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getIdentifier(this,
				"R.layout.ml_tt_sms_login"));
		preferences = this.getSharedPreferences("AccountInfo", MODE_PRIVATE);
		initData();// 初始化数据
		bindEvent();
		
		// Stored expiry minus now; e.g. saved as now+42000 and reopened 10 s later gives 32000,
		// and the cast then the division give 32 seconds. A stored 0 makes this negative, so no
		// countdown starts.
		long leftMillis = preferences.getLong("vCodeLeftTime", 0)
				- System.currentTimeMillis();
		if (leftMillis > 0) {
			setVcodeBtnState((int) leftMillis / 1000);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and returns false for every other key without calling super.
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves when the countdown would end, not the seconds left, so time spent away is
		// subtracted when onCreate reads it.
		if (bGeting) {
			preferences
					.edit()
					.putLong("vCodeLeftTime",
							System.currentTimeMillis() + leftTimes * 1000)
					.commit();
		} else {
			preferences.edit().putLong("vCodeLeftTime", 0).commit();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The agreement row is hidden while paused and shown again on resume, but only when
		// showServiceView was enabled.
		if (serviceLinearLayout != null && openService)
			serviceLinearLayout.setVisibility(View.GONE);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		if (serviceLinearLayout != null && openService)
			serviceLinearLayout.setVisibility(View.VISIBLE);
	}

	// 手机号快捷登录
	protected void smsLogin() {
		String mobileStr = edt_sms_username.getText().toString().trim();
		String vcodeStr = edt_sms_vcode.getText().toString().trim();
		// The number is checked before the code; the first empty one is reported and no request is
		// sent.
		if (TextUtils.isEmpty(mobileStr)) {
			SendToHandler(10, this.getString(ResourceHelper.getIdentifier(this,"R.string.ml_tt_login_14")));
			return;
		}
		if (TextUtils.isEmpty(vcodeStr)) {
			SendToHandler(10, this.getString(ResourceHelper.getIdentifier(this,"R.string.ml_tt_login_11")));
			return;
		}
		new SmsLoginRequestThread(this, mobileStr, vcodeStr).start();
	}
}
