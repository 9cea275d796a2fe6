/*
 * Pins three SDK helpers. ResourceHelper turns "R.type.name" into an id in the app's own package.
 * SLSdkUtils.isFastClick refuses a second click within 1000 ms, timed on a clock that the main
 * looper's idleFor advances. SLSDK reads the manifest settings.
 */
package com.silang.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.silanggame.sdk.SLSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SupportRulesTest {

    @Test
    public void resourceNamesAreLookedUpInTheAppPackage() {
        Application app = RuntimeEnvironment.getApplication();
        int layout = ResourceHelper.getIdentifier(app, "R.layout.ml_loading_dialog");
        assertNotEquals(0, layout);
        assertEquals(app.getResources().getIdentifier("ml_loading_dialog", "layout", app.getPackageName()), layout);
        assertNotEquals(0, ResourceHelper.getIdentifier(app, "R.id.ml_loading_text"));
        // Both an unknown name and a name without the "R.type." prefix give 0, not an exception.
        assertEquals(0, ResourceHelper.getIdentifier(app, "R.layout.no_such_layout"));
        assertEquals(0, ResourceHelper.getIdentifier(app, "ml_loading_dialog"));
    }

    @Test
    public void aSecondTapWithinASecondIsRefused() {
        // 999 ms after the first accepted click is still too soon, and 1000 ms is not. The refused
        // clicks in between do not restart the window; if they did, the last call would also be
        // refused.
        assertFalse(SLSdkUtils.isFastClick());
        assertTrue(SLSdkUtils.isFastClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(SLSdkUtils.isFastClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(SLSdkUtils.isFastClick());
    }

    @Test
    public void everyManifestSettingIsReadAsText() {
        SLSDK.getInstance().init(RuntimeEnvironment.getApplication());
        assertEquals(3, SLSDK.getInstance().getCurrChannel());
        // zhuanduanbao comes back as the string "true", not a boolean, and a key that is not set
        // gives null.
        assertEquals("true", SLSDK.getInstance().getSDKParams().getString("zhuanduanbao"));
        assertEquals("http://127.0.0.1:18931", SLSDK.getInstance().getMainURL());
        assertNull(SLSDK.getInstance().getSDKParams().getString("noSuchSetting"));
    }
}
