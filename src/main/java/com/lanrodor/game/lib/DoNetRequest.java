/*
 * Queues HTTP GET requests on one background thread that init creates. DoGetRequest hands each URL
 * to that thread, which connects, reads the status, reads through the body only to count its
 * bytes, logs the outcome and disconnects.
 */
package com.lanrodor.game.lib;

import android.app.Activity;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the game's HTTP GET requests off the UI thread, one after another. The game only needs
 * the request to reach the server: the answer is read and logged, not handed back.
 */
public class DoNetRequest {

    private static final String TAG = "DoNetRequest";

    private static final int TIMEOUT_MS = 10000;

    /**
     * Null until init. With a single worker, each request waits until every earlier request has
     * finished.
     */
    private static ExecutorService mExecutor = null;

    public static synchronized void init(Activity activity) {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
    }

    public static synchronized void DoGetRequest(final String url) {
        // A request made before init is logged and dropped. It is not kept for later.
        if (mExecutor == null) {
            Log.e(TAG, "DoGetRequest before init: " + url);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    int code = conn.getResponseCode();
                    // For status 400 and up the body comes on the error stream, which may be null.
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    int length = 0;
                    if (in != null) {
                        byte[] buffer = new byte[4096];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            // Only the byte count is kept: 4096 bytes and then 1200 bytes log as
                            // 5296.
                            length += n;
                        }
                        in.close();
                    }
                    Log.v(TAG, "DoGetRequest " + url + " -> " + code + ", " + length + " bytes");
                } catch (Exception e) {
                    Log.e(TAG, "DoGetRequest " + url + " failed: " + e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
