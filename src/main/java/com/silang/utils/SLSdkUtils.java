package com.silang.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small helpers of the account screens: the fast-click rule and saving a screen as a picture.
 */
public class SLSdkUtils {

	private static final String TAG = "SLSdkUtils";
	private static final long FAST_CLICK_MS = 1000;
	private static long lastClickTime;

	/** True (refused) when an accepted click came less than a second ago. */
	public static synchronized boolean isFastClick() {
		long currentTime = SystemClock.elapsedRealtime();
		if (lastClickTime != 0 && currentTime - lastClickTime < FAST_CLICK_MS) {
			return true;
		}
		lastClickTime = currentTime;
		return false;
	}

	/** The view drawn into a bitmap (laid out first if it never was); null when it has no size. */
	public static Bitmap getViewBitmap(View view) {
		if (view == null) {
			return null;
		}
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(unspecified, unspecified);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Stores the bitmap as a PNG in the shared Pictures directory (the app targets API 28, so it
	 * writes there directly) and has the media scanner add it to the gallery.
	 */
	public static void saveImageToGallery(Context context, Bitmap bitmap) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File file = new File(dir, "account_" + System.currentTimeMillis() + ".png");
		try {
			if (!dir.exists() && !dir.mkdirs()) {
				throw new IOException("cannot make " + dir);
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		} catch (IOException e) {
			Log.e(TAG, "saving " + file + " failed", e);
		}
	}
}
