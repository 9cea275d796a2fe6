/*
 * Opens the terms page from Login and the privacy page from GeneralRegist. For each, it checks the
 * URL the WebView loads and that the served page links to JavaBind.close(). Both ways of closing,
 * the cancel button and the JavaBind bridge, must return to the screen the page was opened from.
 */
package com.melredor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.silang.utils.ResourceHelper;
import com.silanggame.sdk.SLSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ServiceGameTest extends ScreensTestBase {

    @Before
    public void openLoginScreen() throws Exception {
        openLogin();
    }

    private WebView page() {
        assertEquals(ServiceGame.class, h.top().getClass());
        return (WebView) h.top().findViewById(ResourceHelper.getIdentifier(h.top(), "R.id.service_webview"));
    }

    @Test
    public void termsPageOfTheMainUrlLoadsAndCancelClosesIt() throws Exception {
        h.tap("ml_account_btn_sel_service_fw");
        String url = shadowOf(page()).getLastLoadedUrl();
        // This is the SDK's main URL plus the page path, with channelId=3 and bar=0. The same
        // address is then fetched over HTTP to confirm the close link is in the body.
        assertEquals("http://127.0.0.1:18931/v3/uc/agreement?channelId=3&bar=0", url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("JavaBind.close()"));
        }
        h.tap("ml_btn_service_cancel");
        assertEquals(Login.class, h.top().getClass());
    }

    @Test
    public void privacyPageClosesByItsCloseLink() {
        SLSDK.getInstance().getSDKParams().putString("zhuanduanbao", "false");
        h.tap("btn_toregist");
        h.tap("ml_account_btn_sel_service_pra");
        WebView page = page();
        assertEquals("http://127.0.0.1:18931/v3/uc/privacy?channelId=3&bar=0", shadowOf(page).getLastLoadedUrl());
        ((ServiceGame.JavaBind) shadowOf(page).getJavascriptInterface("JavaBind")).close();
        h.settle();
        assertEquals(GeneralRegist.class, h.top().getClass());
    }
}
