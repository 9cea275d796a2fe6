/*
 * Drives the SDK bridge calls through Host.call and checks what they pass on: messages to Unity
 * collect in UnityPlayer.messages and analytics events in MLAnalytics.records. Both are static
 * lists that setUp empties before starting a fresh game activity. A purchase event depends on the
 * paid answer set on MelreDorPay. Each Submit call must turn one fixed JSON object holding every
 * key into its own event, or send nothing when a key it needs is missing.
 */
package com.melredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrodor.game.U3DGameActivity;
import com.lanrodor.game.lib.PlatformHelper;
import com.lanrodor.host.Host;
import com.melredor.sdk.plugin.MLAnalytics;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MelreDorSDKTest {

    /** OpenPay's 17 arguments: 3 of a unit price of 100, in USD. */
    private static final String[] ORDER = {"3", "100", "gem-pack", "S1", "s1", "Mage", "USD", "role-7",
            "cb", "gems", "10", "5", "url", "ext", "0", "10", "5"};

    /**
     * Every key any Submit call reads, each with a short distinct value, so the expected events
     * show which input went where; roleCreateTime, for one, comes out as roleCTime.
     */
    private static final String ALL_KEYS = json("{'eventName':'e','roleId':'ri','roleName':'rn','serverId':'si',"
            + "'serverName':'sn','roleCreateTime':'ct','roleLevel':'rl','vipLevel':'vl','recharge':'rc',"
            + "'itemName':'in','count':'c','reason':'re','balance':'b','chatTo':'to','content':'co',"
            + "'logEvent':'le','revenue':'rv','currency':'cu','price':'p'}");

    /** Each Submit call, a key it needs, and the event analytics gets. */
    private static final String[][] EVENTS = {
            {"SubmitRoleGameEvent", "roleCreateTime", "{'eventName':'e','roleId':'ri','roleName':'rn','serverId':'si','serverName':'sn',"
                    + "'roleCTime':'ct','roleLevel':'rl','vipLevel':'vl','recharge':'rc'}"},
            {"SubmitCaptchaGameEvent", "recharge", "{'eventName':'e','roleId':'ri','roleName':'rn','serverId':'si','serverName':'sn',"
                    + "'roleCTime':'ct','roleLevel':'rl','vipLevel':'vl','recharge':'rc'}"},
            {"SubmitItemGameEvent", "balance", "{'eventName':'e','roleId':'ri','roleName':'rn','serverId':'si','serverName':'sn',"
                    + "'itemName':'in','count':'c','reason':'re','balance':'b'}"},
            {"SubmitChatGameEvent", "content", "{'eventName':'e','roleId':'ri','roleName':'rn','serverId':'si','serverName':'sn',"
                    + "'roleLevel':'rl','vipLevel':'vl','recharge':'rc','chatTo':'to','content':'co'}"},
            {"SubmitAppsFlyerGameEvent", "logEvent", "{'eventName':'AppsFlyer','logEvent':'le'}"},
            {"SubmitAFCustomEvent", "logEvent", "{'eventName':'AppsFlyer','logEvent':'le'}"},
            {"SubmitAFPurchase", "price", "{'eventName':'AppsFlyer','logEvent':'af_purchase','af_revenue':'rv',"
                    + "'af_currency':'cu','af_price':'p'}"},
            {"SubmitFirebaseGameEvent", "logEvent", "{'eventName':'Firebase','logEvent':'le'}"},
            {"SubmitFireBaseCustomEvent", "logEvent", "{'eventName':'Firebase','logEvent':'le'}"}};

    private Host host;

    /**
     * Turns single quotes into double quotes so JSON can be written in Java strings without
     * escapes; a value holding an apostrophe would change too.
     */
    private static String json(String text) {
        return text.replace('\'', '"');
    }

    @Before
    public void setUp() {
        // Both lists are static and keep entries from earlier tests, so they are cleared before
        // the new Host starts the game.
        UnityPlayer.messages.clear();
        MLAnalytics.records.clear();
        host = new Host();
        host.game();
    }

    @Test
    public void unpaidOrderIsLoggedAndSendsNoPurchase() throws Exception {
        // Standard output is swapped for a buffer so the billing line can be read, then restored
        // in finally so a throwing call cannot leave later tests writing into it.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            host.call("OpenPay", ORDER);
        } finally {
            System.setOut(out);
        }
        // The line takes the product name, count, unit price and currency from ORDER's third,
        // first, second and seventh arguments.
        assertTrue(printed.toString().contains("billing: order product gem-pack x3 at 100 USD unpaid"));
        assertTrue(MLAnalytics.records.isEmpty());
    }

    @Test
    public void paidOrderSendsThePurchaseToAppsFlyer() throws Exception {
        // The paid answer is static, so it is turned off again in finally whatever the call does.
        MelreDorPay.setAnswerPaid(true);
        try {
            host.call("OpenPay", ORDER);
        } finally {
            MelreDorPay.setAnswerPaid(false);
        }
        // The revenue is the count times the unit price, 3 × 100 = 300, while af_price keeps the
        // unit price of 100.
        assertEquals(Arrays.asList("event " + json("{'eventName':'AppsFlyer','logEvent':'af_purchase',"
                + "'af_revenue':'300','af_currency':'USD','af_price':'100'}")), MLAnalytics.records);
    }

    @Test
    public void eachSubmitReachesAnalyticsUnderItsNames() throws Exception {
        for (String[] event : EVENTS) {
            MLAnalytics.records.clear();
            host.call(event[0], ALL_KEYS);
            // The call name is the failure message, so a failing assertion names the Submit call
            // that went wrong.
            assertEquals(event[0], Arrays.asList("event " + json(event[2])), MLAnalytics.records);
        }
    }

    @Test
    public void submitWithAMissingKeySendsNothing() throws Exception {
        for (String[] event : EVENTS) {
            // A copy of all keys minus the one this call needs; records are not cleared inside the
            // loop, so the single check afterwards covers all nine calls.
            JSONObject lacking = new JSONObject(ALL_KEYS);
            lacking.remove(event[1]);
            host.call(event[0], lacking.toString());
        }
        assertTrue(MLAnalytics.records.isEmpty());
    }

    @Test
    public void channelIdIsTheManifestChannel() throws Exception {
        assertEquals("3", host.call("getChannelId"));
    }

    @Test
    public void lifecycleReachesUnity() {
        // setUp has already started one activity, so the list is cleared again. The controller
        // then creates, starts and resumes a second one, pauses, stops, restarts and resumes it,
        // and each step sends a Game message with an empty argument.
        UnityPlayer.messages.clear();
        Robolectric.buildActivity(U3DGameActivity.class).setup().pause().stop().restart().resume();
        assertEquals(Arrays.asList("Game.OnStart ", "Game.OnResume ", "Game.OnPause ", "Game.OnPause ",
                "Game.OnStop ", "Game.OnRestart ", "Game.OnStart ", "Game.OnResume "), UnityPlayer.messages);
    }

    @Test
    public void notchSizeReachesUnity() throws Exception {
        host.call("getNotchSize");
        // The callback carries a size of 0 on the test's default device.
        assertTrue(UnityPlayer.messages.contains("Game.GetNotchSizeCallback 0"));
    }

    @Test
    public void exitDialogResultGoesToTheRegisteredScriptFunction() {
        // Registers OnExitDialog as the script function for showExitDialog, so the result "ok"
        // reaches Unity as the latest message, Game.OnExitDialog ok.
        PlatformHelper.SetLuaCallback("showExitDialog", "OnExitDialog");
        PlatformHelper.showExitDialog("ok");
        assertEquals("Game.OnExitDialog ok", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }
}
