/*
 * Checks device-facing rules of the game activity under Robolectric: the network type and
 * connectivity flags read from a shadowed active network, exporting bundled resources into the
 * external files directory, great-circle distance in metres, and matching names against running
 * processes and services. JUnit builds a new test instance for each test method, so each test gets
 * its own activity through the field initializer.
 */
package com.lanrodor.game.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.lanrodor.game.U3DGameActivity;
import com.lanrodor.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** The rules the device jobs rest on, through the game activity. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {

    /**
     * A new Host for each test instance; game() gives the running activity whose system services
     * the shadows below change.
     */
    private final U3DGameActivity game = new Host().game();

    /**
     * Builds a NetworkInfo of the given type and subtype that is always available, with its state
     * and connected flag both following connected, and installs it as the active network for later
     * calls to read.
     */
    private void network(int type, int subtype, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, subtype, true, connected);
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /** GetNetWorkType and the five network checks, as 2G 3G 4G wifi internet. */
    private String checks() {
        // Joins the six answers with spaces, so an active, connected wifi network gives "wifi
        // false false false true true".
        return game.CallPlatformFunc("GetNetWorkType", "", "0") + " " + game.is2GConnected() + " " + game.is3GConnected() + " "
                + game.is4GConnected() + " " + game.isWifiConnected() + " " + game.isInternetConnected();
    }

    @Test
    public void networkTypeFollowsTheActiveNetwork() {
        int mobile = ConnectivityManager.TYPE_MOBILE;
        network(ConnectivityManager.TYPE_WIFI, 0, true);
        assertEquals("wifi false false false true true", checks());
        network(mobile, TelephonyManager.NETWORK_TYPE_EDGE, true);
        assertEquals("2G true false false false true", checks());
        network(mobile, TelephonyManager.NETWORK_TYPE_HSPAP, true);
        assertEquals("3G false true false false true", checks());
        network(mobile, TelephonyManager.NETWORK_TYPE_LTE, true);
        assertEquals("4G false false true false true", checks());
        // GetNetWorkType names a 5G subtype, but none of the four typed checks holds for it; only
        // the internet check does.
        network(mobile, TelephonyManager.NETWORK_TYPE_NR, true);
        assertEquals("5G false false false false true", checks());
        network(mobile, TelephonyManager.NETWORK_TYPE_UNKNOWN, true);
        assertEquals("unknown false false false false true", checks());
        // A disconnected network reads as none with every check false, whatever its subtype.
        network(mobile, TelephonyManager.NETWORK_TYPE_LTE, false);
        assertEquals("none false false false false false", checks());
        // Having no active network at all gives the same answers as a disconnected one.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("none false false false false false", checks());
    }

    @Test
    public void exportKeepsAnExistingFileUnlessForced() throws Exception {
        File file = new File(game.getExternalFilesDir(null), "version.txt");
        // Makes sure the directory exists so writing the old content cannot fail.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "old".getBytes(StandardCharsets.UTF_8));

        // Without force, an existing file is left as it is and the call still reports success.
        assertTrue(game.exportResourceFile("version.txt", false));
        assertEquals("old", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertTrue(game.exportResourceFile("version.txt", true));
        assertEquals("1.2.0\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        File level = new File(game.getExternalFilesDir(null), "data/levels/level1.txt");
        // The first export copies the whole data tree, so level1.txt exists before it is edited.
        assertTrue(game.exportResourceDirectory("data", false));
        Files.write(level.toPath(), "edited".getBytes(StandardCharsets.UTF_8));
        assertTrue(game.exportResourceDirectory("data", false));
        assertEquals("edited", new String(Files.readAllBytes(level.toPath()), StandardCharsets.UTF_8));
        assertTrue(game.exportResourceDirectory("data", true));
        assertEquals("level 1\n", new String(Files.readAllBytes(level.toPath()), StandardCharsets.UTF_8));

        File missing = new File(game.getExternalFilesDir(null), "missing.txt");
        // A resource that does not exist reports false even when forced, and leaves no empty file
        // behind.
        assertFalse(game.exportResourceFile("missing.txt", true));
        assertFalse(missing.exists());
        assertFalse(game.exportResourceDirectory("nodir", true));
    }

    @Test
    public void distanceIsInMetres() {
        // The same point gives zero. With a radius of 6371000 m, one degree on the equator is
        // 2π·6371000/360 ≈ 111195 m and half the circumference is π·6371000 ≈ 20015087 m, each
        // checked to within 1 m.
        assertEquals(0, game.calcGPSDistance(39.9f, 116.4f, 39.9f, 116.4f), 1e-6);
        // One degree of longitude on the equator.
        assertEquals(111195, game.calcGPSDistance(0, 0, 0, 1), 1);
        // Beijing to Shanghai, both ways.
        assertEquals(1071286, game.calcGPSDistance(39.9f, 116.4f, 31.2f, 121.5f), 1);
        assertEquals(1071286, game.calcGPSDistance(31.2f, 121.5f, 39.9f, 116.4f), 1);
        // Half the earth's circumference.
        assertEquals(Math.PI * 6371000, game.calcGPSDistance(0, 0, 0, 180), 1);
    }

    @Test
    public void illegalAppMatchesRunningProcessesAndServices() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = "com.speed.cheat";
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.process = "org.macro.clicker:bg";
        ActivityManager am = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(process));
        shadowOf(am).setServices(Arrays.asList(service));

        // The expected answers treat the argument as colon-separated parts, each matching when it
        // lies inside a running name: "speed.cheat" is inside the process "com.speed.cheat", and
        // "macro.clicker" is inside the service process "org.macro.clicker:bg".
        assertTrue(PlatformHelper.isRunningIllegalApp("speed.cheat"));
        assertTrue(PlatformHelper.isRunningIllegalApp("org.none:macro.clicker"));
        // Matching is case-sensitive.
        assertFalse(PlatformHelper.isRunningIllegalApp("Speed.Cheat"));
        assertFalse(PlatformHelper.isRunningIllegalApp("org.none:com.other"));
        // Empty parts match nothing.
        assertFalse(PlatformHelper.isRunningIllegalApp("::"));
    }
}
