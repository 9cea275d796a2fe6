package com.silang.utils;

import com.silanggame.sdk.SLSDK;
import com.silanggame.sdk.utils.SLHttpUtils;

import java.util.Map;

/**
 * The account server's requests. Each request thread calls sendPost, then getResult for the
 * answer it got: the answer is kept per thread.
 */
public class HttpProxy {

	private static final ThreadLocal<String> result = new ThreadLocal<String>();

	public static String getLoginUrl() {
		return SLSDK.getInstance().getMainURL() + "/user";
	}

	/** True when the server answered (any HTTP reply); the answer is then in getResult. */
	public static boolean sendPost(String url, Map<String, String> params, Map<String, String> headers) {
		String reply = SLHttpUtils.sendPost(url, params, headers);
		result.set(reply);
		return reply != null;
	}

	public static String getResult() {
		return result.get();
	}
}
