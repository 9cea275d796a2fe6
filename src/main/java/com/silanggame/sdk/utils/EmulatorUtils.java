/*
 * Returns true as soon as any one of fifteen checks on the lower-cased Build fields matches. Brand
 * and device count only together, when both start with generic.
 */
package com.silanggame.sdk.utils;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * Tells an Android emulator from a device by the build's fingerprint, model, product and hardware.
 */
public class EmulatorUtils {

	public static boolean isEmulator(Context context) {
		String fingerprint = lower(Build.FINGERPRINT);
		String model = lower(Build.MODEL);
		String product = lower(Build.PRODUCT);
		String hardware = lower(Build.HARDWARE);
		return fingerprint.startsWith("generic")
				|| fingerprint.contains("emulator")
				|| fingerprint.contains("sdk_gphone")
				|| model.contains("google_sdk")
				|| model.contains("emulator")
				|| model.contains("android sdk built for")
				|| lower(Build.MANUFACTURER).contains("genymotion")
				|| (lower(Build.BRAND).startsWith("generic") && lower(Build.DEVICE).startsWith("generic"))
				|| product.equals("sdk")
				|| product.equals("google_sdk")
				|| product.startsWith("sdk_")
				|| product.contains("emulator")
				|| hardware.equals("goldfish")
				|| hardware.equals("ranchu")
				|| hardware.equals("vbox86");
	}

	/**
	 * Locale.ROOT keeps lower-casing the same under every device locale. Null becomes "", which no
	 * check matches, so a missing field never marks an emulator.
	 */
	private static String lower(String value) {
		return value == null ? "" : value.toLowerCase(Locale.ROOT);
	}
}
