/*
 * Acts as the Unity player activity and exposes public methods for device, network, storage,
 * screen, location, clipboard, browser and restart features. Most methods forward directly to the
 * static helpers NativeInterfaceHelper, LocationHelper and DoNetRequest, which onCreate
 * initializes with this activity right after the Unity player's own setup. Work that touches views
 * or the clipboard on the caller's behalf is posted with runOnUiThread, so callers on other
 * threads do not touch UI objects directly. A battery-change receiver is registered in onCreate
 * and released in onDestroy, and onStop closes any progress display the helper is showing.
 */
package com.lanrodor.game;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lanrodor.game.lib.BatteryReceiver;
import com.lanrodor.game.lib.DoNetRequest;
import com.lanrodor.game.lib.LocationHelper;
import com.lanrodor.game.lib.NativeInterfaceHelper;
import com.lanrodor.game.lib.PlatformHelper;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;

public class U3DBaseActivity extends UnityPlayerActivity
{
    /**
     * Log tag shared by every Log call in this class.
     */
    private static String TAG = "U3DBaseActivity";

    /**
     * Non-null only from onCreate until onDestroy; onDestroy checks it so the receiver is
     * unregistered at most once.
     */
    private BatteryReceiver batteryReceiver = null;

    /**
     * Returns null when the file is missing, when decoding fails, or when an exception is caught;
     * an existing file is deleted right after the decode attempt, even if decodeFile returned
     * null, so each image file can be read only once.
     */
    private Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(pathString);
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The URL is logged before being handed on, so request URLs appear in the verbose log.
     */
    public void DoGetRequest(final String url) {
            Log.v(TAG, "DoGetRequest url = " + url);
            DoNetRequest.DoGetRequest(url);
    }

    public int GetBatteryLevel() {
        return NativeInterfaceHelper.getLevel();
    }

    /**
     * Any exception, such as the NullPointerException the File constructor throws for a null path,
     * is reported as false instead of reaching the caller.
     */
    public boolean IsFileExist(String path) {
        try {
            File file = new File(path);
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    public void OpenBowser(final String url){
        Log.v(TAG, "openBrowser url = " + url);
        // The intent is built on the calling thread; only startActivity is posted to the UI thread
        // below. The URL travels in the extras under the key "url".
        final Intent intent = new Intent(U3DBaseActivity.this, com.lanrodor.game.lib.WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);

        U3DBaseActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
            }
        });
    }

    /**
     * Restart works by scheduling a launch of the package's launcher intent, then ending the
     * process; the alarm must be set first, because nothing after killProcess runs.
     */
    public void RebootApplication() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(this,0,intent,0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC fires 1 ms after the current wall-clock time, so the launch is due as soon as the
        // process is gone; RTC, unlike RTC_WAKEUP, does not wake a sleeping device.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1, restartIntent);

        // finish is called before killProcess so the activity is asked to close first.
        this.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 计算俩个gps坐标间的距离，单位为米
     * @param lat1
     * @param lng1
     * @param lat2
     * @param lng2
     * @return
     */
    public double calcGPSDistance(float lat1, float lng1, float lat2, float lng2) {
        return LocationHelper.calcGPSDistance(lat1, lng1, lat2, lng2);
    }

    /**
     * 检查sd卡是否可用
     * @return
     */
    public boolean checkSDCardUsable() {
        return NativeInterfaceHelper.checkSDCardUsable();
    }

    public void closeProgress() {
        Log.v(TAG, " closeProgress");
        NativeInterfaceHelper.closeProgress();
    }

    /**
     * 复制到剪切板
     *
     * @param text
     */
    public void copyToClipBoard(final String text)
    {
        Log.v(TAG, "copyToClipBoard text = " + text);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 这一步成功之后，只是把字符串拷贝到了剪切板上，并没有把字符串显示一个label上面
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Concatenating with the empty string turns a null text into the literal "null",
                // so copyToClipBoard(null) puts "null" on the clipboard instead of throwing.
                clipboardManager.setText("" + text);
            }
        });
    }

    public boolean exportResourceDirectory(String dirpath, boolean force) {
        return NativeInterfaceHelper.exportResourceDirectory(dirpath, force);
    }

    public boolean exportResourceFile(String filepath, boolean force) {
        return NativeInterfaceHelper.exportResourceFile(filepath, force);
    }

    public boolean exportResourceFile2OtherPath(String srcapkfilepath, String dstsdcardfilepath, boolean force) {
        return  NativeInterfaceHelper.exportResourceFile2OtherPath(srcapkfilepath, dstsdcardfilepath, force);
    }

    /**
     * 获取当前Android系统版本
     * @return
     */
    public String getAndroidVersion() {
        return NativeInterfaceHelper.getAndroidVersion();
    }

    /**
     * Returns the integer versionCode as a decimal string, e.g. a versionCode of 12 gives "12";
     * returns null if the package lookup throws NameNotFoundException.
     */
    public String getBundleVersion(){
        String bundleVersion = null;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            bundleVersion = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return bundleVersion;
    }

    public int getCPUMaxFreqKHz() {
        return NativeInterfaceHelper.getCPUMaxFreqKHz();
    }

    public int getDPI() {
        return NativeInterfaceHelper.getDPI();
    }

    /**
     * 获取设备型号，包括制造商
     * @return
     */
    public String getDeviceModel() {
        return NativeInterfaceHelper.getDeviceModelWithManu();
    }

    public double getLatitude() {
        return LocationHelper.getLatitude();
    }

    public String getLocalIpAddress() {
        return NativeInterfaceHelper.getLocalIpAddress();
    }

    public double getLongitude() {
        return LocationHelper.getLongitude();
    }

    /**
     * 获取设备mac地址
     * @return
     */
    public String getMacAddress() {
        return NativeInterfaceHelper.getMacAddress();
    }

    /**
     * 获取设备制造商
     * @return
     */
    public String getManufacturer() {
        // Read straight from Build, unlike the other device queries, which go through
        // NativeInterfaceHelper.
        return android.os.Build.MANUFACTURER; //获取手机厂商
    }

    public long getNativeHeapAllocateSize(){
        return  NativeInterfaceHelper.getNativeHeapAllocateSize();
    }

    public long getNativeHeapFreeSize() {
        return NativeInterfaceHelper.getNativeHeapFreeSize();
    }

    public long getNativeHeapSize() {
        return NativeInterfaceHelper.getNativeHeapSize();
    }

    public int getNumberOfCPUCores() {
        return NativeInterfaceHelper.getNumberOfCPUCores();
    }

    /**
     * 获取设备标识符
     *
     * @return
     */
    public String getOsType() {
        return NativeInterfaceHelper.getDeviceId();
    }

    /**
     * Looks up this app's own PackageInfo and returns its packageName; returns null if the lookup
     * throws NameNotFoundException.
     */
    public String getPkgName(){
        String pkgName = null;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            pkgName = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return pkgName;
    }

    public long getSDCardAvailaleSize(){
        return NativeInterfaceHelper.getSDCardAvailaleSize();
    }

    /**
     * 获取屏幕的高
     * @return
     */
    public float getScreenHeight() {
        return NativeInterfaceHelper.getScreenHeight();
    }

    public float getScreenInches() {
        return NativeInterfaceHelper.getScreenInches();
    }

    public float getScreenMetricsHeight() {
        return NativeInterfaceHelper.getScreenMetricsHeight();
    }

    public float getScreenMetricsWidth() {
        return NativeInterfaceHelper.getScreenMetricsWidth();
    }

    /**
     * 获取屏幕的宽
     * @return
     */
    public float getScreenWidth() {
        return NativeInterfaceHelper.getScreenWidth();
    }

    public String getSdcardRootPath() {
        return NativeInterfaceHelper.getSdcardRootPath();
    }

    /**
     * 获取当前SDK 版本
     * @return
     */
    public String getSdkVersion() {
        return NativeInterfaceHelper.getSdkVersion();
    }

    /**
     * Three outcomes: null (plus a toast) when the clipboard has no primary clip, an empty string
     * when the clip has no items, otherwise the text of all items joined.
     */
    public String getTextFormClipBoard()
    {
        Log.d(TAG, "getTextFormClipBoard");
        ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        // Gets the clipboard data from the clipboard
        ClipData clip = null;
        // Starting from the empty string lets the loop append with +=, and it is what is returned
        // when the clip has zero items.
        String text = "";

        if (clipboard.hasPrimaryClip()) {
            clip = clipboard.getPrimaryClip();
        } else {
            // Unity calls from its own thread, which has no message loop: the toast is posted.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(U3DBaseActivity.this, "剪贴板为空", Toast.LENGTH_SHORT).show();
                }
            });
            // Returns at once without waiting for the toast, so the caller sees null whether or
            // not the toast has shown.
            return null;
        }

        // Joins the text of every item in the clipboard data
        int itemCount = clip.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            ClipData.Item item = clip.getItemAt(i);

            CharSequence pasteText = item.coerceToText(U3DBaseActivity.this);
            // Items are joined with no separator, e.g. items "ab" and "cd" give "abcd".
            text += pasteText;
        }

        return text;
    }

    /**
     * 获取剩余运行内存大小
     * @return
     */
    public long getVailMemory() {
        return NativeInterfaceHelper.getVailMemory();
    }

    public boolean is2GConnected() {
        return NativeInterfaceHelper.is2GConnected();
    }

    public boolean is3GConnected() {
        return NativeInterfaceHelper.is3GConnected();
    }

    public boolean is4GConnected() {
        return NativeInterfaceHelper.is4GConnected();
    }

    public boolean isInternetConnected() {
        return NativeInterfaceHelper.isInternetConnected();
    }

    public boolean isPendingUpdate() {
        return LocationHelper.isPendingUpdate();
    }

    public boolean isWifiConnected() {
        return NativeInterfaceHelper.isWifiConnected();
    }

    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate");
        // The Unity player's setup runs first; the three helpers are then initialized with this
        // activity, before the receiver is registered.
        super.onCreate(savedInstanceState);

        LocationHelper.init(this);
        DoNetRequest.init(this);
        NativeInterfaceHelper.init(this);

        //注册广播接收器
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        this.registerReceiver(batteryReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        Log.v(TAG, "onDestroy");
        // Guards against a second unregister, since unregisterReceiver throws
        // IllegalArgumentException for a receiver that is no longer registered.
        if (batteryReceiver != null) {
            this.unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Closes the helper's progress display whenever the activity leaves the foreground, so it
        // is not left up when the user returns.
        NativeInterfaceHelper.closeProgress();
        super.onStop();
    }

    public void openLink(String url) {
        NativeInterfaceHelper.openLink(url);
    }

    public void popUpdateAlertView(final String title, final String message,
                                   final String okString, final String cancelString, final String url) {
        // When already on the UI thread the dialog is shown right away; from any other thread the
        // same call is posted with runOnUiThread. The parameters are final so the Runnable can
        // capture them.
        if (PlatformHelper.isInUIThread()) {
            NativeInterfaceHelper.popUpdateAlertView(title, message, okString, cancelString, url);
        } else {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NativeInterfaceHelper.popUpdateAlertView(title, message, okString, cancelString, url);
                }
            });
        }
    }

    public byte[] readBytesFromAssets(String filepath) {
        return NativeInterfaceHelper.readBytesFromAssets(filepath);
    }

    public void setPendingUpdate(boolean needUpdate) {
        LocationHelper.setPendingUpdate(needUpdate);
    }

    public void showProgress(String waitText) {
        // The wait text is appended with no separator after "showProgress", e.g. "Loading" logs "
        // showProgressLoading".
        Log.v(TAG, " showProgress" + waitText);
        NativeInterfaceHelper.showProgress(waitText);
    }

    public void startUpdatingLocation() {
        // Starting and stopping location updates are both delegated to LocationHelper, which
        // received this activity in onCreate.
        LocationHelper.startUpdatingLocation();
    }

    public void stopUpdatingLocation() {
        LocationHelper.stopUpdatingLocation();
    }
}
