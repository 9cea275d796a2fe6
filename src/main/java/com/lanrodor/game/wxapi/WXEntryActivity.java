package com.lanrodor.game.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melredor.account.Login;
import com.melredor.account.MelreDor;
import com.silanggame.sdk.SLSDK;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat opens this screen with its answer to Login.toWXLogin. A granted login's code goes to the
 * login callback the way the QR login reports it, and the Login screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, SLSDK.getInstance().getSDKParams().getString("WX_APP_ID"), true);
		// An intent that is not WeChat's answer is dropped.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// A refused or cancelled login only closes this screen; Login stays for another try.
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK
				&& MelreDor.getLoginCallback() != null) {
			try {
				JSONObject object = new JSONObject();
				object.put("manling", "wechat");
				object.put("loginType", "weixin");
				object.put("code", ((SendAuth.Resp) resp).code);
				MelreDor.getLoginCallback().onSuccess(object);
				getSharedPreferences("AccountInfo", MODE_PRIVATE).edit().putString("loginType", "weixin").commit();
				if (Login.act != null && !Login.act.isFinishing()) {
					Login.act.finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		finish();
	}
}
