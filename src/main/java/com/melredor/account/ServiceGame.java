package com.melredor.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.silang.utils.ResourceHelper;
import com.silanggame.MLBaseActivity;
import com.silanggame.sdk.SLSDK;

public class ServiceGame extends MLBaseActivity{

	private WebView webView;
	private String url;
	private Button service_cancel;
	
	/**
	 * Opens the URL with an ACTION_VIEW intent; if starting it throws, the page's webViewErr
	 * function is called with the URL.
	 */
	final void toDoHttp_https(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
			webView.loadUrl("javascript:webViewErr(\"" + url + "\")");
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(ResourceHelper
				.getIdentifier(this, "R.layout.ml_service_game"));
		super.onCreate(savedInstanceState);
		webView = (WebView)findViewById(ResourceHelper
				.getIdentifier(this, "R.id.service_webview"));
		service_cancel = (Button)findViewById(ResourceHelper
				.getIdentifier(this, "R.id.ml_btn_service_cancel"));
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setBuiltInZoomControls(false);
		setting.setSupportZoom(false);
		setting.setDatabaseEnabled(true);
		setting.setDomStorageEnabled(true);
		webView.addJavascriptInterface(new JavaBind(this), "JavaBind");
		webView.setWebViewClient(new ServiceWebViewClient(this));
		webView.setWebChromeClient(new WebChromeClient());
		service_cancel.setOnClickListener(new ServiceGameCloseListener(
				this));
		// E.g. the agreement URL is the SDK main URL plus /v3/uc/agreement?channelId=<current
		// channel>&bar=0; the privacy branch only swaps the path.
		url = SLSDK.getInstance().getMainURL() + "/v3/uc/agreement"
				+ "?channelId=" + SLSDK.getInstance().getCurrChannel()
				+ "&bar=0";
		Intent intent = getIntent();
		if (intent != null) {
			String from = intent.getStringExtra("from");
			if (from != null) {
				if (from.equals("privacy"))
					url = SLSDK.getInstance().getMainURL()
					+ "/v3/uc/privacy"
					+ "?channelId=" + SLSDK.getInstance().getCurrChannel()
					+ "&bar=0";
			}
		}
		if (url != null && !(url.equals("")))
			webView.loadUrl(url);
	}

	public static class JavaBind{
		
		final ServiceGame game;
		
		public JavaBind(ServiceGame game){
			this.game = game;
		}
		
		/**
		 * This annotation is what makes close callable from the page's JavaScript.
		 */
		@JavascriptInterface
	    public void close() {
			game.finish();
		}
	}
}
