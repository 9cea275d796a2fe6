/*
 * Builds and sends signed form posts. getHeaderParams makes fresh channel, time and nonce headers,
 * Sign hashes the parameters and those headers into a hex HMAC, and sendPost posts the URL-encoded
 * parameters with every header it is given. Sign sorts the same maps and uses their raw values,
 * while formEncode keeps map order and URL-encodes them. sendPost adds no signature itself, so the
 * sign header must already be among its headers.
 */
package com.silanggame.sdk.utils;

import android.util.Log;

import com.silanggame.sdk.SLSDK;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signed form posts to the account server. Every request carries the X-App-* headers of
 * getHeaderParams and X-App-Sign = Sign(params, headers, appKey).
 */
public class SLHttpUtils {

	private static final String TAG = "SLHttpUtils";
	/**
	 * Kept in lower case because Sign lower-cases each header name before comparing, so X-App-Time
	 * and x-app-time both match.
	 */
	private static final String HEADER_PREFIX = "x-app-";
	private static final String SIGN_HEADER = "x-app-sign";
	/**
	 * In milliseconds: up to 10 s to connect and 15 s between reads.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 15000;
	private static final SecureRandom RANDOM = new SecureRandom();

	/** A new map of the request headers the signature covers. */
	public static Map<String, String> getHeaderParams() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("X-App-Channel", Integer.toString(SLSDK.getInstance().getCurrChannel()));
		// Whole seconds since the epoch; for example, 12345678 ms gives 12345.
		headers.put("X-App-Time", Long.toString(System.currentTimeMillis() / 1000));
		// Hex of a random long with no padding: -1 gives ffffffffffffffff and 255 gives ff, so the
		// length varies.
		headers.put("X-App-Nonce", Long.toHexString(RANDOM.nextLong()));
		return headers;
	}

	/**
	 * HMAC-SHA256 (key appKey, lower-case hex) over the parameters sorted by name, then the X-App-*
	 * headers but X-App-Sign, names in lower case and sorted: "k=v&k=v\nh=v&h=v". A null value
	 * counts as "".
	 */
	public static String Sign(Map<String, String> params, Map<String, String> headers, String appKey) {
		TreeMap<String, String> sortedParams = new TreeMap<String, String>();
		if (params != null) {
			// A null parameter name makes TreeMap.put throw NullPointerException.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sortedParams.put(entry.getKey(), entry.getValue());
			}
		}
		TreeMap<String, String> sortedHeaders = new TreeMap<String, String>();
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				// Null names become "" and are dropped. Two names that differ only in case
				// collapse to one entry, and the one iterated later wins.
				String name = entry.getKey() == null ? "" : entry.getKey().toLowerCase(Locale.ROOT);
				if (name.startsWith(HEADER_PREFIX) && !name.equals(SIGN_HEADER)) {
					sortedHeaders.put(name, entry.getValue());
				}
			}
		}
		// For example, params {b=2, a=1} with headers X-App-Time=9, X-App-Nonce=ff,
		// X-App-Channel=3 and X-App-Sign=s give
		// "a=1&b=2\nx-app-channel=3&x-app-nonce=ff&x-app-time=9". With no params, the text starts
		// with the newline.
		String text = join(sortedParams) + "\n" + join(sortedHeaders);
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec((appKey == null ? "" : appKey).getBytes("UTF-8"), "HmacSHA256"));
			byte[] digest = mac.doFinal(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns a negative byte into 0..255, so -1 prints as ff, and %02x pads 10
				// to 0a; the 32-byte digest gives 64 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (GeneralSecurityException e) {
			// Both failures are rethrown unchecked, so callers of Sign handle no checked
			// exception.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Posts params form-encoded with headers; the reply text, or null when no reply came. */
	public static String sendPost(String url, Map<String, String> params, Map<String, String> headers) {
		HttpURLConnection connection = null;
		try {
			// Encoded before connecting; its length fixes the streaming mode, so the bytes written
			// must match it exactly.
			byte[] body = formEncode(params).getBytes("UTF-8");
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			if (headers != null) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					// Set after Content-Type, so a Content-Type entry in headers replaces it.
					connection.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			int code = connection.getResponseCode();
			// Replies of 400 and up are read from the error stream, so any HTTP reply gives text
			// ("" when there is no stream to read). Only an IOException gives null.
			InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
			return in == null ? "" : readText(in);
		} catch (IOException e) {
			Log.e(TAG, "post to " + url + " failed: " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String join(Map<String, String> sorted) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : sorted.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
		}
		return sb.toString();
	}

	private static String formEncode(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// For example, {"a b"="x&y"} gives a+b=x%26y; a null value is sent as an empty
				// one.
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static String readText(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// Decoded as UTF-8 whatever charset the reply declares.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
