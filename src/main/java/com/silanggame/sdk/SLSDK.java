/*
 * Keeps one process-wide instance, created by the first getInstance call, that holds the contexts
 * and the manifest meta-data read by init. The getters read that meta-data as text, so until init
 * has run, or when a key is absent, they return null (0 for the channel). The cache calls do
 * nothing or return null before init.
 */
package com.silanggame.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Account module settings. MelreDorSDK.init hands it the game activity; the settings come from
 * the manifest's meta-data and the cache is kept in SharedPreferences across restarts.
 */
public class SLSDK {

	private static final String TAG = "SLSDK";
	private static final String CACHE_NAME = "SLSDKCache";

	private static SLSDK instance;

	private Context context;
	private Context appContext;
	private Bundle sdkParams = new Bundle();

	private SLSDK() {
	}

	/**
	 * Synchronized so that two first callers on different threads still share one instance.
	 */
	public static synchronized SLSDK getInstance() {
		if (instance == null) {
			instance = new SLSDK();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		this.appContext = context.getApplicationContext();
		// Filled into a fresh Bundle that is swapped in last, so a failed lookup leaves an empty
		// Bundle, not the previous values.
		Bundle params = new Bundle();
		try {
			ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(
					appContext.getPackageName(), PackageManager.GET_META_DATA);
			// aapt stores "3" as an int and "false" as a boolean: every value is kept as text.
			if (info.metaData != null) {
				for (String key : info.metaData.keySet()) {
					params.putString(key, String.valueOf(info.metaData.get(key)));
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "no meta-data", e);
		}
		sdkParams = params;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Meta-data 3 is stored as "3" by init and parses back to 3; a missing key, or text such as
	 * "abc" or "3.5", gives 0.
	 */
	public int getCurrChannel() {
		String channel = sdkParams.getString("MLChannelID");
		if (channel == null) {
			return 0;
		}
		try {
			return Integer.parseInt(channel.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getAppKey() {
		return sdkParams.getString("MLAppKey");
	}

	public String getPublicKey() {
		return sdkParams.getString("MLPublicKey");
	}

	public String getMainURL() {
		return sdkParams.getString("MLMainURL");
	}

	/**
	 * Returns the live Bundle, not a copy, so a caller's changes show in the getters until the
	 * next init replaces it.
	 */
	public Bundle getSDKParams() {
		return sdkParams;
	}

	public String getCache(String key) {
		if (appContext == null) {
			return null;
		}
		return appContext.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	public void setCache(String key, String value) {
		if (appContext == null) {
			return;
		}
		SharedPreferences.Editor editor = appContext.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit blocks until the write finishes, and its boolean result is not checked.
		editor.commit();
	}
}
