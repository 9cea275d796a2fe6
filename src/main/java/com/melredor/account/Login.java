/*
 * Runs the account login screen. onCreate loads preferences and the WeChat API, then runs
 * InitCtrls, BindEvent and InitData in that order, since each step needs the one before. Next, it
 * either logs in at once with the credentials passed back from registration, or, when a saved
 * auto-login applies, shows a loading dialog and posts LoginDialogDismissTask after 1.5 seconds.
 * doLogin records the credentials and starts LoginRequestThread. LoginFinish then handles the JSON
 * reply: on success it saves preferences, reports to MelreDor's login callback and closes the
 * screen. The static act points to the live screen and is cleared in onDestroy.
 */
package com.melredor.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.silang.utils.LoadingDialog;
import com.silang.utils.ResourceHelper;
import com.silanggame.MLBaseActivity;
import com.silanggame.sdk.SLSDK;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account login screen: name and password, the remember and auto-login boxes, the agreement row
 * and WeChat login (the app, or a QR code when the app is missing).
 */
public class Login extends MLBaseActivity {

	final String TAG = "Login";

	// The Login screen on show; WeChat's answer closes it.
	public static Activity act;
	/**
	 * Static, and set on every onCreate from the SDK's "WX_APP_ID" parameter.
	 */
	static String APP_ID;

	IWXAPI api;
	/**
	 * Obtained in onCreate from DiffDevOAuthFactory, which serves the QR-code route.
	 */
	IDiffDevOAuth oauth;
	WeChatAuthListener mOAuthListener = new WeChatAuthListener(this);
	String noncestr;
	String timeStamp;
	String sha;

	SharedPreferences preferences;
	// The remember-password, auto-login and agreement boxes, stored as "flag1", "flag2" and "flag3".
	boolean rememberPassword;
	boolean autoLoginChecked;
	boolean serviceAgreed;
	boolean openService;
	/**
	 * Computed in InitData. It is also cleared when the screen opens with registration results.
	 */
	boolean bAutoLogin;
	/**
	 * Login_name and Login_password hold the last attempted credentials; LoginFinish saves these
	 * values, not the current field text.
	 */
	String Login_name;
	String Login_password;

	EditText edt_username;
	EditText edt_psw;
	Button btn_select1;
	Button btn_select2;
	Button btn_login;
	Button btn_toregist;
	Button btn_forgetmm;
	Button btn_modify_pw;
	Button service_game;
	Button btn_wx_login;
	Button service_check;
	TextView btn_fw;
	TextView btn_pra;
	View loginLayout;
	View serviceLinearLayout;
	View wxLinearLayout;
	ImageView IvWeChat;

	Dialog loadingDialog;
	/**
	 * Created with this activity; it also runs the delayed dismiss task posted in onCreate.
	 */
	Handler handler = new LoginHandler(this);

	private View.OnClickListener OCL = new LoginClickListener(this);
	private View.OnTouchListener OTL = new LoginTouchListener(this);

	// 发送数据到Handler
	final void SendToHandler(int what, String str) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = str;
		if (handler != null)
			handler.sendMessage(msg);
	}

	private View find(String name) {
		// Prefixes the name, so find("edt_psw") looks up "R.id.edt_psw".
		return findViewById(ResourceHelper.getIdentifier(this, "R.id." + name));
	}

	// 控件初始化
	private void InitCtrls() {
		edt_username = (EditText) find("edt_username");
		edt_psw = (EditText) find("edt_psw");
		btn_select1 = (Button) find("btn_select1");
		btn_select2 = (Button) find("btn_select2");
		btn_login = (Button) find("btn_login");
		btn_toregist = (Button) find("btn_toregist");
		btn_forgetmm = (Button) find("btn_forgetmm");
		btn_modify_pw = (Button) find("btn_modify_pw");
		service_game = (Button) find("service_game");
		btn_wx_login = (Button) find("btn_wx_login");
		loginLayout = find("ml_login_layout");
		serviceLinearLayout = find("ml_account_layout_service");
		service_check = (Button) find("ml_account_btn_sel_service");
		btn_fw = (TextView) find("ml_account_btn_sel_service_fw");
		btn_pra = (TextView) find("ml_account_btn_sel_service_pra");
		wxLinearLayout = find("ml_wx_layout");
		IvWeChat = (ImageView) find("ml_wx_qrcode");
	}

	// 事件绑定
	private void BindEvent() {
		// All eleven views share the one click listener.
		View[] views = { btn_select1, btn_select2, btn_login, btn_toregist, btn_forgetmm,
				btn_modify_pw, service_game, btn_wx_login, btn_fw, btn_pra, service_check };
		for (View view : views) {
			view.setOnClickListener(OCL);
		}
		btn_login.setOnTouchListener(OTL);
		btn_modify_pw.setOnTouchListener(OTL);
		btn_toregist.setOnTouchListener(OTL);
		// The refresh and cancel views of the WeChat panel are looked up here only, and each gets
		// its own listener.
		find("ml_wx_refresh").setOnClickListener(new WechatLoginClickListener(this));
		find("ml_wx_cancel").setOnClickListener(new WeChatCancelClickListener(this));
	}

	/**
	 * Ticked gives the ml_tt_check_2 drawable; unticked gives ml_tt_check_1.
	 */
	private int check(boolean ticked) {
		return ResourceHelper.getIdentifier(this, ticked ? "R.drawable.ml_tt_check_2" : "R.drawable.ml_tt_check_1");
	}

	// 读取保存的选项和账号
	private void InitData() {
		// Each box defaults to unticked when it has never been saved.
		rememberPassword = preferences.getBoolean("flag1", false);
		autoLoginChecked = preferences.getBoolean("flag2", false);
		serviceAgreed = preferences.getBoolean("flag3", false);
		btn_select1.setBackgroundResource(check(rememberPassword));
		btn_select2.setBackgroundResource(check(autoLoginChecked));
		service_check.setBackgroundResource(check(serviceAgreed));
		// Defaults to true, so the agreement row is hidden only when preferences store false.
		openService = preferences.getBoolean("showServiceView", true);
		serviceLinearLayout.setVisibility(openService ? View.VISIBLE : View.GONE);
		// If the box is unticked, Login_name and Login_password stay null and bAutoLogin below
		// comes out false.
		if (rememberPassword) {
			Login_name = preferences.getString("name", "");
			Login_password = preferences.getString("password", "");
			edt_username.setText(Login_name);
			edt_psw.setText(Login_password);
		}
		// SmsLogin's way back to this screen stores bAutoLogin false, so no saved login starts.
		bAutoLogin = autoLoginChecked && preferences.getBoolean("bAutoLogin", false)
				&& Login_name != null && !"".equals(Login_name)
				&& Login_password != null && !"".equals(Login_password);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getIdentifier(this, "R.layout.ml_tt_login"));
		act = this;
		// Must be loaded before InitData, which reads every option from it.
		preferences = getSharedPreferences("AccountInfo", MODE_PRIVATE);
		// The id must be known before createWXAPI and registerApp use it.
		APP_ID = SLSDK.getInstance().getSDKParams().getString("WX_APP_ID");
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
		oauth = DiffDevOAuthFactory.getDiffDevOAuth();

		InitCtrls();
		BindEvent();
		InitData();

		// Back from registration with the new account: log in with it at once.
		Intent intent = getIntent();
		// Calling equals on the literal keeps this safe when the extra is absent and
		// getStringExtra returns null.
		if ("true".equals(intent.getStringExtra("regSucc"))) {
			// Cleared so that no later reader of bAutoLogin treats this as a saved login.
			bAutoLogin = false;
			edt_username.setText(intent.getStringExtra("username"));
			edt_psw.setText(intent.getStringExtra("password"));
			doLogin(intent.getStringExtra("username"), intent.getStringExtra("password"));
		} else if (bAutoLogin) {
			// The saved account logs in after the loading dialog unless its cancel is pressed.
			loadingDialog = LoadingDialog.createLoadingDialog(this,
					getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_5")),
					getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_6")),
					new AutoLoginOffClickListener(this));
			loadingDialog.show();
			// LoginDialogDismissTask runs on handler 1500 ms later.
			handler.postDelayed(new LoginDialogDismissTask(this), 1500L);
		}
	}

	/**
	 * The credentials are stored before the thread starts, so LoginFinish can save them whatever
	 * the fields hold by then.
	 */
	final void doLogin(String name, String password) {
		Login_name = name;
		Login_password = password;
		new LoginRequestThread(this, name, password).start();
	}

	final void autoLogin() {
		new SavedLoginThread(this).start();
	}

	// 登录结果处理
	final void LoginFinish(String result) {
		try {
			JSONObject message = new JSONObject(result);
			// getInt throws JSONException if "result" is missing, and that goes to the catch
			// below.
			int retCode = message.getInt("result");
			if (retCode == 200) {
				JSONObject data = message.getJSONObject("data");
				// Adds a fixed "manling" entry to the data before the callback receives it.
				data.put("manling", "manling");
				// optString gives "" when the reply has no refreshToken.
				SLSDK.getInstance().setCache("SLRefreshToken", data.optString("refreshToken"));
				SharedPreferences.Editor editor = preferences.edit();
				// When remember is off, any previously saved name and password are removed.
				if (rememberPassword) {
					editor.putString("name", Login_name).putString("password", Login_password);
				} else {
					editor.remove("name").remove("password");
				}
				// commit writes synchronously; setting bAutoLogin to true lets the next InitData
				// offer auto-login.
				editor.putBoolean("bAutoLogin", true).commit();
				// The callback is null-checked on both the success and failure paths.
				if (MelreDor.getLoginCallback() != null) {
					MelreDor.getLoginCallback().onSuccess(data);
				}
				this.finish();
				return;
			}
			if (MelreDor.getLoginCallback() != null) {
				// The failure callback gets the numeric result, and then the server's msg is
				// shown.
				MelreDor.getLoginCallback().onFailure(retCode);
			}
			SendToHandler(10, message.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 未安装微信：向服务器取签名后用二维码授权
	final void ConnectWechat() {
		new Thread(new WechatQrRunnable(this)).start();
	}

	// 已安装微信：由微信授权，结果回到 WXEntryActivity
	final void toWXLogin() {
		SendAuth.Req req = new SendAuth.Req();
		// Requests the user-info scope, with state "login".
		req.scope = "snsapi_userinfo";
		req.state = "login";
		api.sendReq(req);
	}

	final void showTip(String text) {
		// Posting to the UI thread lets worker threads call showTip.
		runOnUiThread(new ToastRunnable(this, text));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed: the game waits for a login.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if act still points to this instance, so a newer Login that has replaced it
		// is kept.
		if (act == this) {
			act = null;
		}
	}
}
