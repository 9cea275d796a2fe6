/*
 * Runs quick registration with a user name and password, which are typed in or filled by
 * autoCreateRegInfo. generalRegister checks both fields, saves them in regName and regPassword,
 * and starts RegisterThread. registerFinish reads the JSON reply: a 200 result opens an
 * uncancellable dialog that shows the new account, and both of its buttons carry the credentials
 * toward Login. User-facing text goes through SendToHandler to GeneralRegistHandler as message 10.
 * onCreate reads the channel id and preferences, then runs InitCtrls and BindEvent in that order.
 */
package com.melredor.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import com.silanggame.sdk.SLSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

/**
 * Quick registration: a user name and password, typed or made up by the auto-create button.
 */
public class GeneralRegist extends MLBaseActivity {

	private EditText mUsernameEdt;
	private EditText mPasswordEdt;

	Button mGeneralRegistBtn;
	Button mBackBtn;
	Button mAutoCreateBtn;
	Button toAccountRegistBtn;
	private LinearLayout serviceLinearLayout;
	Button service_check;
	TextView btn_fw;
	TextView btn_pra;
	/**
	 * Starts false on each new screen; it is not loaded from preferences here.
	 */
	boolean serviceAgreed = false;
	/**
	 * Holds what initServiceRow returns for the agreement row.
	 */
	boolean openService;
	SharedPreferences preferences;

	Dialog loadingDialog;
	Activity GeneralRegistAct;
	/**
	 * The SDK's current channel number as a decimal string, set in onCreate.
	 */
	String channelId;
	int registerType;
	// The account shown in the dialog after registration, saved as a picture on request.
	View layoutRes;
	/**
	 * Set only once both fields pass the checks, so the dialog and its listeners show the values
	 * that were sent.
	 */
	private String regName;
	private String regPassword;

	/**
	 * Built during construction with this activity, so it exists before any thread can call
	 * SendToHandler.
	 */
	Handler handler = new GeneralRegistHandler(this);

	/**
	 * One listener instance handles clicks for all seven views bound below.
	 */
	private View.OnClickListener OCL = new GeneralRegistClickListener(this);
	private View.OnTouchListener OTL = new GeneralRegistTouchListener(this);

	// 发送数据到Handler
	final void SendToHandler(int what, String str) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = str;
		// If handler is null, the message is dropped quietly.
		if (handler != null)
			handler.sendMessage(msg);
	}

	// 控件初始化
	private void InitCtrls() {
		mUsernameEdt = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_general_username"));
		mPasswordEdt = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_general_password"));
		mGeneralRegistBtn = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_general_regist"));
		mBackBtn = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_general_backto_login"));
		mAutoCreateBtn = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_general_auto_create"));
		toAccountRegistBtn = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_to_account_regist"));
		serviceLinearLayout = (LinearLayout) findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_account_layout_service"));
		service_check = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_account_btn_sel_service"));
		btn_fw = (TextView) findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_account_btn_sel_service_fw"));
		btn_pra = (TextView) findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_account_btn_sel_service_pra"));
		// Called last in InitCtrls, once the row and its check button have been found.
		openService = initServiceRow(preferences, serviceLinearLayout, service_check);
	}

	// 事件绑定
	private void BindEvent() {
		// Must run after InitCtrls, because these fields are null until then.
		mGeneralRegistBtn.setOnClickListener(OCL);
		mBackBtn.setOnClickListener(OCL);
		mAutoCreateBtn.setOnClickListener(OCL);
		toAccountRegistBtn.setOnClickListener(OCL);
		btn_fw.setOnClickListener(OCL);
		btn_pra.setOnClickListener(OCL);
		service_check.setOnClickListener(OCL);

		// Only three buttons get touch handling; the auto-create button and the links get clicks
		// only.
		mGeneralRegistBtn.setOnTouchListener(OTL);
		mBackBtn.setOnTouchListener(OTL);
		toAccountRegistBtn.setOnTouchListener(OTL);
	}

	// 自动生成账号和密码
	final void autoCreateRegInfo() {
		Random random = new Random();
		// nextInt(90000000) returns 0 to 89999999, so adding 10000000 always gives eight digits.
		// For example, 23456789 gives the name "ml33456789".
		mUsernameEdt.setText("ml" + (10000000 + random.nextInt(90000000)));
		// The 32 characters are the lowercase letters except l and o, and the digits 2 to 9.
		String chars = "abcdefghijkmnpqrstuvwxyz23456789";
		StringBuilder password = new StringBuilder();
		// Eight draws from 32 characters allow 32^8 passwords, and characters may repeat.
		for (int i = 0; i < 8; i++) {
			password.append(chars.charAt(random.nextInt(chars.length())));
		}
		mPasswordEdt.setText(password.toString());
	}

	// 快速注册
	final void generalRegister() {
		// Trimmed, so a name made only of spaces is rejected as empty.
		String name = mUsernameEdt.getText().toString().trim();
		String password = mPasswordEdt.getText().toString().trim();
		// Only the first empty field is reported, the name before the password.
		if (TextUtils.isEmpty(name)) {
			SendToHandler(10, this.getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_2")));
			return;
		}
		if (TextUtils.isEmpty(password)) {
			SendToHandler(10, this.getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_3")));
			return;
		}
		regName = name;
		regPassword = password;
		// Registration runs off this thread; its reply comes back through registerFinish.
		new RegisterThread(this, name, password).start();
	}

	// 注册结果处理
	final void registerFinish(String result) {
		try {
			JSONObject message = new JSONObject(result);
			// Any code other than 200 only shows the server's msg; no dialog opens.
			if (message.getInt("result") != 200) {
				SendToHandler(10, message.getString("msg"));
				return;
			}
			// The dialog shows the new account; both buttons return to Login, which logs in with
			// it.
			TextView info = new TextView(this);
			info.setPadding(40, 30, 40, 30);
			// The format string is given regName and then regPassword as its two arguments.
			info.setText(String.format(this.getString(ResourceHelper.getIdentifier(this, "R.string.ml_screen_regist_account_info")), regName, regPassword));
			layoutRes = info;
			// With setCancelable(false), the back key and outside taps can't close the dialog, so
			// only its two buttons leave it.
			new AlertDialog.Builder(this)
					.setTitle(ResourceHelper.getIdentifier(this, "R.string.ml_screen_regist_succ"))
					.setView(info)
					.setCancelable(false)
					.setPositiveButton(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login"),
							new LoginDialogListener(this, "true", regName, regPassword))
					.setNegativeButton(ResourceHelper.getIdentifier(this, "R.string.ml_screen_regist_btn_save_login"),
							new SaveImageLoginDialogListener(this, "true", regName, regPassword))
					.show();
		} catch (JSONException e) {
			// A reply without "result" or "msg", or one that is not JSON, is only printed and
			// nothing is shown.
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getIdentifier(this, "R.layout.ml_tt_general_regist"));
		GeneralRegistAct = this;
		// getCurrChannel returns an int, which is kept as text.
		channelId = Integer.toString(SLSDK.getInstance().getCurrChannel());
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
