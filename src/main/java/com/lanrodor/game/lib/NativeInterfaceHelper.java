/*
 * Static device helpers that reach a Context through the activity that init stores in a shared
 * field. Asset export walks the APK's asset tree recursively and maps each asset path onto the
 * same relative path under the app's files directory; copy and closeQuietly are the stream helpers
 * it shares with readBytesFromAssets. Every network query goes through getConnectedNetwork, and
 * the generation checks also go through getMobileGeneration, so they all apply one classification.
 * The progress-dialog methods post to the UI thread and share a single dialog. BatteryReceiver
 * passes the battery charge in through setLevel.
 */
package com.lanrodor.game.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device jobs the game calls through U3DBaseActivity: storage, assets, device and network
 * figures, the progress and update dialogs, links. init must run first (U3DBaseActivity.onCreate).
 */
public class NativeInterfaceHelper {

    private static final String TAG = "NativeInterfaceHelper";

    /**
     * Every method that needs assets, resources or a system service reads this field. It is null
     * until init and holds the activity passed most recently.
     */
    private static Activity mActivity = null;
    /**
     * Read and written only inside runOnUiThread tasks, so showProgress and closeProgress touch it
     * only on the UI thread.
     */
    private static ProgressDialog mProgressDialog = null;

    /** Battery charge in percent from the last battery broadcast; -1 before the first. */
    private static volatile int mLevel = -1;

    public static void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * Package-private, so only classes in this package, such as BatteryReceiver, can set it. The
     * value is already a percentage: a level of 150 on a scale of 200 arrives as 75.
     */
    static void setLevel(int level) {
        mLevel = level;
    }

    /**
     * Because the field is volatile, a level written by the receiver is visible to any thread that
     * reads it here.
     */
    public static int getLevel() {
        return mLevel;
    }

    public static boolean checkSDCardUsable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Empty when the external storage is not mounted.
     */
    public static String getSdcardRootPath() {
        // Checking the mount first returns an empty string rather than a path on unmounted
        // storage, so callers can test for the empty string.
        if (!checkSDCardUsable()) {
            return "";
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Free bytes on the external storage, 0 when it is not mounted.
     */
    public static long getSDCardAvailaleSize() {
        if (!checkSDCardUsable()) {
            return 0;
        }
        // The mount check comes first because StatFs needs the root path, and that path is empty
        // when nothing is mounted.
        return new StatFs(getSdcardRootPath()).getAvailableBytes();
    }

    public static void showProgress(final String text) {
        // Can be called from any thread. The dialog work is posted to the UI thread, so it runs
        // later and in posting order relative to closeProgress.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second call while the dialog is open only changes its text: "Loading 1/3" and
                // then "Loading 2/3" appear on the same dialog.
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(mActivity);
                    // Not cancelable, so the back key cannot hide it and only closeProgress
                    // removes it.
                    mProgressDialog.setCancelable(false);
                }
                mProgressDialog.setMessage(text);
                mProgressDialog.show();
            }
        });
    }

    public static void closeProgress() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    // Clearing the field makes the next showProgress build a new dialog. A close
                    // with no dialog open does nothing.
                    mProgressDialog = null;
                }
            }
        });
    }

    /**
     * Where exported assets go: the app's files directory on the external storage (the game's
     * persistent data path), or the internal one when there is no external storage.
     */
    private static File getExportRoot() {
        // getExternalFilesDir returns null when shared storage is unavailable, which is why
        // internal storage is the fallback.
        File dir = mActivity.getExternalFilesDir(null);
        return dir != null ? dir : mActivity.getFilesDir();
    }

    /**
     * Exports every file below the asset directory, keeping the tree. False when the directory
     * is empty or missing, or when any file fails.
     */
    public static boolean exportResourceDirectory(String dirpath, boolean force) {
        try {
            String[] names = mActivity.getAssets().list(dirpath);
            // AssetManager.list also returns an empty array for a plain file, so passing a file
            // path here ends in false as well.
            if (names == null || names.length == 0) {
                Log.e(TAG, "exportResourceDirectory: no asset directory " + dirpath);
                return false;
            }
            boolean result = true;
            for (String name : names) {
                String path = dirpath + "/" + name;
                // An entry counts as a directory only when listing it yields names. For "data"
                // holding "maps/a.bin" and "b.txt", "maps" is recursed into and "b.txt" is copied
                // as a file.
                String[] children = mActivity.getAssets().list(path);
                if (children != null && children.length > 0) {
                    // With &= the walk continues after a failure, so every other file is still
                    // exported, but a single failure anywhere makes the result false.
                    result &= exportResourceDirectory(path, force);
                } else {
                    result &= exportResourceFile(path, force);
                }
            }
            return result;
        } catch (IOException e) {
            Log.e(TAG, "exportResourceDirectory " + dirpath + " failed: " + e);
            return false;
        }
    }

    public static boolean exportResourceFile(String filepath, boolean force) {
        // The asset path is reused under the export root, so "data/b.txt" goes to
        // <root>/data/b.txt and mirrors the tree that exportResourceDirectory walks.
        return exportResourceFile2OtherPath(filepath, new File(getExportRoot(), filepath).getAbsolutePath(), force);
    }

    /**
     * Copies an asset to the path. An existing file is kept unless force is set; true when the
     * file is in place afterwards.
     */
    public static boolean exportResourceFile2OtherPath(String srcapkfilepath, String dstsdcardfilepath, boolean force) {
        File dst = new File(dstsdcardfilepath);
        // Without force, an existing file counts as success even when its contents differ from the
        // asset.
        if (dst.exists() && !force) {
            Log.v(TAG, "export: keeping " + dstsdcardfilepath);
            return true;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = mActivity.getAssets().open(srcapkfilepath);
            File parent = dst.getParentFile();
            if (parent != null && !parent.exists()) {
                // The mkdirs result is not checked. If the directories cannot be made, the
                // FileOutputStream below throws and the method returns false.
                parent.mkdirs();
            }
            // FileOutputStream truncates an existing file, which is how force overwrites it.
            out = new FileOutputStream(dst);
            copy(in, out);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "export " + srcapkfilepath + " -> " + dstsdcardfilepath + " failed: " + e);
            return false;
        } finally {
            // Both streams are closed on every path, including the early failure where out was
            // never opened and is still null.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * The asset's bytes, or null when it cannot be read.
     */
    public static byte[] readBytesFromAssets(String filepath) {
        InputStream in = null;
        try {
            in = mActivity.getAssets().open(filepath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // The whole asset ends up in one array held in memory.
            return out.toByteArray();
        } catch (IOException e) {
            Log.e(TAG, "readBytesFromAssets " + filepath + " failed: " + e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Used by both export and read. It moves data in 8 KB chunks until read returns -1 and leaves
     * closing to the caller.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * A failing close is only logged, so it never replaces the surrounding method's result or
     * exception.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed: " + e);
            }
        }
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSdkVersion() {
        // Gives the API level as text, such as "33", while getAndroidVersion gives the release
        // string.
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * The highest maximum frequency among the cores, -1 when the system does not tell it.
     */
    public static int getCPUMaxFreqKHz() {
        // Starts at -1, so the result stays -1 when no core's file can be read.
        int maxFreq = -1;
        // Cores are numbered from 0 up to the processor count the runtime reports. A core with no
        // cpufreq file is skipped.
        for (int i = 0; i < getNumberOfCPUCores(); i++) {
            File file = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            if (!file.exists()) {
                continue;
            }
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                // An empty file gives a null line and a NullPointerException, and non-numeric text
                // gives a NumberFormatException; both are caught below. With cores at 1800000 and
                // 2400000 kHz, the result is 2400000.
                maxFreq = Math.max(maxFreq, Integer.parseInt(reader.readLine().trim()));
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "read " + file + " failed: " + e);
            } finally {
                closeQuietly(reader);
            }
        }
        return maxFreq;
    }

    public static int getNumberOfCPUCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static int getDPI() {
        // densityDpi is the system's density bucket, not the measured xdpi and ydpi that
        // getScreenInches uses.
        return mActivity.getResources().getDisplayMetrics().densityDpi;
    }

    public static String getDeviceModelWithManu() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The first IPv4 address of a network interface that is up and not loopback, or "".
     */
    public static String getLocalIpAddress() {
        try {
            // getNetworkInterfaces can return null, which makes Collections.list throw; the catch
            // below turns that into an empty string.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        // Interfaces and addresses are taken in the order the system lists them,
                        // so when Wi-Fi and mobile are both up, either address may come first.
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getLocalIpAddress failed: " + e);
        }
        return "";
    }

    public static String getMacAddress() {
        // The WifiManager is fetched through the application context, so it does not hold on to
        // the activity.
        WifiManager wifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return info == null ? "" : info.getMacAddress();
    }

    public static long getNativeHeapAllocateSize() {
        return Debug.getNativeHeapAllocatedSize();
    }

    public static long getNativeHeapFreeSize() {
        return Debug.getNativeHeapFreeSize();
    }

    public static long getNativeHeapSize() {
        return Debug.getNativeHeapSize();
    }

    /**
     * Free memory of the device in bytes.
     */
    public static long getVailMemory() {
        ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Fills memoryInfo in place. availMem is a device-wide figure, not this app's own use.
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    /**
     * Width in pixels of the area the app may draw on.
     */
    public static float getScreenWidth() {
        // Resource metrics describe the area given to the app, which can be smaller than
        // getRealMetrics when the system bars take space.
        return mActivity.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getScreenHeight() {
        return mActivity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The whole display, system bars included.
     */
    private static DisplayMetrics getRealMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static float getScreenMetricsWidth() {
        return getRealMetrics().widthPixels;
    }

    public static float getScreenMetricsHeight() {
        return getRealMetrics().heightPixels;
    }

    /**
     * The diagonal of the display in inches.
     */
    public static float getScreenInches() {
        DisplayMetrics metrics = getRealMetrics();
        // Dividing pixels by the physical dpi on each axis gives inches. At 1080 x 1920 with 400
        // dpi on both axes, the sides are 2.7 and 4.8, and the diagonal is about 5.51.
        double width = metrics.widthPixels / metrics.xdpi;
        double height = metrics.heightPixels / metrics.ydpi;
        return (float) Math.sqrt(width * width + height * height);
    }

    /**
     * The active network when it is connected, else null.
     */
    private static NetworkInfo getConnectedNetwork() {
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is still connecting, or has dropped, counts as no network.
        return info != null && info.isConnected() ? info : null;
    }

    /**
     * The generation (2 to 5) of a mobile network from its TelephonyManager network type; 0 for
     * no network, a network that is not mobile, or a type of no known generation.
     */
    static int getMobileGeneration(NetworkInfo info) {
        // Wi-Fi and every other non-mobile type give 0, which GetNetWorkType and the generation
        // checks rely on.
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        // For mobile networks getSubtype holds the TelephonyManager network type;
        // NETWORK_TYPE_HSPA, for example, gives 3.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            // Subtypes not listed fall to 0, so they are reported as "unknown" rather than given a
            // guessed generation.
            default:
                return 0;
        }
    }

    public static boolean is2GConnected() {
        // Each check looks up the connected network again, so two calls can disagree if the
        // network changes between them.
        return getMobileGeneration(getConnectedNetwork()) == 2;
    }

    public static boolean is3GConnected() {
        return getMobileGeneration(getConnectedNetwork()) == 3;
    }

    public static boolean is4GConnected() {
        return getMobileGeneration(getConnectedNetwork()) == 4;
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = getConnectedNetwork();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isInternetConnected() {
        return getConnectedNetwork() != null;
    }

    /**
     * "wifi", "2G" to "5G", "none" without a connected network, "unknown" for any other kind.
     */
    public static String GetNetWorkType() {
        // The order is fixed: no connection first, then Wi-Fi, then the mobile generation.
        NetworkInfo info = getConnectedNetwork();
        if (info == null) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        int generation = getMobileGeneration(info);
        // LTE gives 4 and so "4G". An Ethernet network, or a mobile subtype that is not listed,
        // gives "unknown".
        return generation > 0 ? generation + "G" : "unknown";
    }

    public static void openLink(String url) {
        // ACTION_VIEW lets the system choose an app for the URI, usually a browser for an http
        // link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "openLink: nothing opens " + url);
        }
    }

    /**
     * The ok button opens the url; the cancel button only closes. A button with empty text is
     * not shown.
     */
    public static void popUpdateAlertView(String title, String message, String okString,
                                          String cancelString, final String url) {
        // The dialog is built and shown directly, without posting to the UI thread, so the caller
        // must already be on that thread.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(okString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openLink(url);
            }
        });
        // A null listener still lets the button close the dialog, with no other effect.
        builder.setNegativeButton(cancelString, null);
        // Unlike the progress dialog, each call makes a new dialog, and nothing keeps a reference
        // to it.
        builder.create().show();
    }
}
