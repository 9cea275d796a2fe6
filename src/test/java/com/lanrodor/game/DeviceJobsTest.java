/*
 * Robolectric tests drive U3DGameActivity through the calls Unity makes. They check what each call
 * returns or causes on shadowed system services: network, battery, storage, assets, clipboard,
 * device figures, location, dialogs, links, the in-game browser, a GET request and a restart. Each
 * test gets the activity from its Host, which JUnit builds anew for every test method. Many steps
 * call host.settle() before checking a dialog, toast, listener or log line, so effects that land
 * after the call returns are in place when asserted.
 */
package com.lanrodor.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.lanrodor.game.lib.WebViewActivity;
import com.lanrodor.host.Host;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The device jobs as Unity calls them on the game activity. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    private final Host host = new Host();

    @Test
    public void platformFuncsAnswerTheScript() {
        U3DGameActivity game = host.game();
        // Fakes a connected Wi-Fi network so that GetNetWorkType has a known answer.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        assertEquals("wifi", game.CallPlatformFunc("GetNetWorkType", "", "0"));
        assertEquals("1.2.0", game.CallPlatformFunc("GetVersion", "", "0"));
        assertEquals("3", game.CallPlatformFunc("GetChanelId", "x", "0"));
        // A function name the activity does not handle must give null, not an error.
        assertNull(game.CallPlatformFunc("NoSuchFunc", "", "0"));

        ActivityManager.RunningAppProcessInfo cheat = new ActivityManager.RunningAppProcessInfo();
        cheat.processName = "com.speed.cheat";
        // The shadowed process list now holds the single process com.speed.cheat for
        // CheckIllegalApp to scan.
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(cheat));
        // org.none names no running process, so the call returns nothing and no alert appears.
        assertNull(game.CallPlatformFunc("CheckIllegalApp", "org.none", "0"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Here speed.cheat is named and must match com.speed.cheat, so the check cannot require
        // the whole process name to be equal.
        game.CallPlatformFunc("CheckIllegalApp", "org.none:speed.cheat", "0");
        host.settle();
        AlertDialog blocking = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(blocking.isShowing());
        // The exact message is compared, so changing the alert's text breaks this test.
        assertEquals("检测到您的手机上正在运行外挂程序，请关闭后再运行游戏？", shadowOf(blocking).getMessage().toString());
    }

    @Test
    public void batteryLevelFollowsTheBroadcast() {
        U3DGameActivity game = host.game();
        game.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 50));
        host.settle();
        assertEquals(74, game.GetBatteryLevel());
    }

    @Test
    public void sdCardFigures() {
        U3DGameActivity game = host.game();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // 100 blocks in all, 40 free and 30 available.
        ShadowStatFs.registerStats(root, 100, 40, 30);
        assertTrue(game.checkSDCardUsable());
        assertEquals(root, game.getSdcardRootPath());
        // 30 blocks, not the 40 free ones, times the shadow's block size: the size counts only the
        // blocks available to the app.
        assertEquals(30L * ShadowStatFs.BLOCK_SIZE, game.getSDCardAvailaleSize());

        // With the card removed, every figure falls back: false, an empty path and 0.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(game.checkSDCardUsable());
        assertEquals("", game.getSdcardRootPath());
        assertEquals(0, game.getSDCardAvailaleSize());
    }

    @Test
    public void assetsAreExportedAndRead() throws Exception {
        U3DGameActivity game = host.game();
        // Exported files land under the app's external files directory; the null type means its
        // root.
        File root = game.getExternalFilesDir(null);
        assertTrue(game.exportResourceFile("version.txt", false));
        assertTrue(game.IsFileExist(new File(root, "version.txt").getPath()));

        assertTrue(game.exportResourceDirectory("data", false));
        // A whole asset directory is copied with its subdirectories, down to
        // data/levels/level1.txt.
        assertTrue(game.IsFileExist(new File(root, "data/levels/level1.txt").getPath()));

        String other = new File(game.getCacheDir(), "copy/config.txt").getPath();
        assertFalse(game.IsFileExist(other));
        assertTrue(game.exportResourceFile2OtherPath("data/config.txt", other, false));
        assertTrue(game.IsFileExist(other));

        // The asset's bytes come back as stored, trailing newline included; a missing asset gives
        // null.
        assertArrayEquals("1.2.0\n".getBytes(StandardCharsets.UTF_8), game.readBytesFromAssets("version.txt"));
        assertNull(game.readBytesFromAssets("missing.txt"));
    }

    @Test
    public void clipboardKeepsTheCopiedText() throws Exception {
        U3DGameActivity game = host.game();
        assertNull(game.getTextFormClipBoard());
        assertEquals("剪贴板为空", ShadowToast.getTextOfLatestToast());
        // Unity calls from its own thread, which has no message loop.
        Object[] answer = {"no answer"};
        Thread unity = new Thread(() -> answer[0] = game.getTextFormClipBoard());
        unity.start();
        unity.join();
        assertNull(answer[0]);
        // The second toast, from the call on the looper-less thread, is counted only after settle.
        host.settle();
        assertEquals(2, ShadowToast.shownToastCount());
        game.copyToClipBoard("invite-42");
        host.settle();
        assertEquals("invite-42", game.getTextFormClipBoard());
    }

    @Test
    public void deviceFigures() {
        U3DGameActivity game = host.game();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // An arbitrary figure that getVailMemory must return unchanged.
        memory.availMem = 123456789L;
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        DisplayMetrics metrics = game.getResources().getDisplayMetrics();
        // getOsType is expected to return this Android id.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf((WifiManager) game.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        assertEquals(Build.VERSION.RELEASE, game.getAndroidVersion());
        assertEquals("35", game.getSdkVersion());
        assertEquals(Runtime.getRuntime().availableProcessors(), game.getNumberOfCPUCores());
        // -1 is accepted when no maximum frequency can be read; any other value must be positive.
        assertTrue(game.getCPUMaxFreqKHz() == -1 || game.getCPUMaxFreqKHz() > 0);
        assertEquals(metrics.densityDpi, game.getDPI());
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, game.getDeviceModel());
        assertEquals(Build.MANUFACTURER, game.getManufacturer());
        assertEquals(123456789L, game.getVailMemory());
        assertTrue(game.getNativeHeapSize() >= 0 && game.getNativeHeapAllocateSize() >= 0
                && game.getNativeHeapFreeSize() >= 0);
        assertEquals(metrics.widthPixels, game.getScreenWidth(), 0);
        assertEquals(metrics.heightPixels, game.getScreenHeight(), 0);
        // The metrics figures may exceed the plain screen size but never fall below it.
        assertTrue(game.getScreenMetricsWidth() >= game.getScreenWidth());
        assertTrue(game.getScreenMetricsHeight() >= game.getScreenHeight());
        assertTrue(game.getScreenInches() > 0);
        assertEquals("9774d56d682e549c", game.getOsType());
        assertEquals("aa:bb:cc:dd:ee:ff", game.getMacAddress());
        // Dotted IPv4 text, or an empty string through the empty alternative after the bar.
        assertTrue(game.getLocalIpAddress().matches("(\\d+\\.){3}\\d+|"));
    }

    @Test
    public void locationFixesReachTheGame() {
        U3DGameActivity game = host.game();
        // Both location permissions are granted first; startUpdatingLocation is then expected to
        // register a listener.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) game.getSystemService(Context.LOCATION_SERVICE);
        game.startUpdatingLocation();
        host.settle();
        assertFalse(shadowOf(manager).getLocationUpdateListeners().isEmpty());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        // A GPS fix at 31.23, 121.47 must reach the game and raise the pending flag, which
        // setPendingUpdate(false) clears.
        shadowOf(manager).simulateLocation(fix);
        host.settle();
        assertTrue(game.isPendingUpdate());
        assertEquals(31.23, game.getLatitude(), 1e-9);
        assertEquals(121.47, game.getLongitude(), 1e-9);
        game.setPendingUpdate(false);
        assertFalse(game.isPendingUpdate());

        game.stopUpdatingLocation();
        // No settle comes first, so the listener must be gone as soon as stopUpdatingLocation
        // returns.
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void progressDialogShowsAndCloses() {
        U3DGameActivity game = host.game();
        game.showProgress("正在加载");
        host.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        assertEquals("正在加载", shadowOf((ProgressDialog) dialog).getMessage().toString());
        // The same dialog object is checked after closing, so closeProgress must close this
        // dialog.
        game.closeProgress();
        host.settle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updateAlertOkOpensTheUrl() {
        U3DGameActivity game = host.game();
        // The last argument is the URL that the positive button opens.
        game.popUpdateAlertView("新版本", "请更新", "更新", "取消", "http://127.0.0.1:18931/apk");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本", shadowOf(dialog).getTitle().toString());
        assertEquals("请更新", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        // The view intent is checked through the host's log line, which names the action and the
        // URL.
        assertTrue(host.log.contains("intent: android.intent.action.VIEW http://127.0.0.1:18931/apk"));
    }

    @Test
    public void openLinkStartsAViewIntent() {
        U3DGameActivity game = host.game();
        game.openLink("http://127.0.0.1:18931/news");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:18931/news", view.getDataString());
    }

    @Test
    public void browserButtonsActOnThePage() throws Exception {
        // OpenBowser, spelled as the game calls it, must bring a WebViewActivity to the top.
        host.call("OpenBowser", "http://127.0.0.1:18931/one");
        WebViewActivity browser = (WebViewActivity) host.top();
        WebView web = browser.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:18931/one", shadowOf(web).getLastLoadedUrl());
        // The player follows a link, so there is a page to go back to.
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:18931/one");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:18931/two");

        // Each button is tapped once by name and must reach the matching WebView call exactly
        // once.
        host.tap("back");
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        host.tap("forward");
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        host.tap("refresh");
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // Close must finish the browser so that the game activity is back on top.
        host.tap("close");
        assertTrue(host.top() instanceof U3DGameActivity);
        assertTrue(host.log.contains("activity finished: WebViewActivity"));
    }

    @Test
    public void getRequestReachesTheServer() throws Exception {
        List<String> seen = new ArrayList<String>();
        // Port 0 lets the system pick a free port, which getAddress() reads back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // A length of -1 sends a reply with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            host.call("DoGetRequest", "http://127.0.0.1:" + server.getAddress().getPort() + "/stat?e=start");
            // Waits, up to waitUntil's limit of 10, for the handler to record a request instead of
            // checking at once.
            assertTrue(host.waitUntil(() -> !seen.isEmpty(), 10));
            assertEquals("GET /stat?e=start", seen.get(0));
        } finally {
            // Stopped in finally with no delay, so a failed assertion still frees the port.
            server.stop(0);
        }
    }

    @Test
    public void rebootSetsTheAlarmAndFinishes() {
        U3DGameActivity game = host.game();
        // RebootApplication must schedule a restart of the game activity, finish it and kill the
        // process.
        game.RebootApplication();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(
                (AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        Intent restart = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(U3DGameActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(game.isFinishing());
        // Robolectric only records the kill, so the test keeps running to check it.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
