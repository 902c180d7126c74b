/*
 * Drives the game's market calls and Unity's login, logout and pay flows, then checks the
 * analytics events that land in AppsFlyer's logged list and Adjust's tracked list. setUp starts
 * the game against a local game server, initialises MarketSDKConnector and records how many events
 * each list already holds. The af and adjust helpers search only past those marks, so events
 * logged during start-up never match. Each test runs its action before it looks up the event it
 * expects.
 */
package com.games.HZ.SDK.MarketSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.games.HZ.SDK.MainSDKConnector;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.BindDialog;
import com.torsato.TorsaTo;
import com.torsato.bean.OrderInfo;
import com.wellemex.play4fun.Flow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.GameServer;

/**
 * The market events: the game's MarketSDKConnector calls and Unity's login, logout and pay
 * results reach the AppsFlyer and Adjust stand-ins through the data plugin.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketEventsTest {
    private GameServer server;
    private Flow.Screens screens;
    private MainSDKConnector activity;
    /**
     * Sizes of the two event lists right after Init; lookups skip every entry before these
     * indexes.
     */
    private int afStart;
    private int adjStart;

    @Before
    public void setUp() throws Exception {
        server = Flow.gameServer();
        server.initConfig().put("showQk", 1); // the chooser offers the guest way
        screens = Flow.startGame(server);
        activity = screens.game();
        // Init runs before the marks are taken, so any events Init itself logs are left out of the
        // searches.
        MarketSDKConnector.Init(activity, activity.getApplication());
        afStart = AppsFlyerLib.getInstance().loggedEvents().size();
        adjStart = Adjust.trackedEvents().size();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the first AppsFlyer event with this name logged since setUp, or null. If a name
     * occurs twice, the earliest wins.
     */
    private AppsFlyerLib.Event af(String name) {
        List<AppsFlyerLib.Event> events = AppsFlyerLib.getInstance().loggedEvents();
        for (AppsFlyerLib.Event e : events.subList(afStart, events.size())) {
            if (e.name.equals(name)) return e;
        }
        return null;
    }

    /**
     * Returns the first Adjust event with this token tracked since setUp, or null. If a token
     * repeats, the earliest wins.
     */
    private AdjustEvent adjust(String token) {
        List<AdjustEvent> events = Adjust.trackedEvents();
        for (AdjustEvent e : events.subList(adjStart, events.size())) {
            if (e.getEventToken().equals(token)) return e;
        }
        return null;
    }

    @Test
    public void gameCallsReachTheChannels() {
        // Channel 0 lands in AppsFlyer here and channel 3 lands in Adjust below. The AppsFlyer
        // event carries the given user and role ids plus a uid key.
        MarketSDKConnector.SendEvent(0, "game_level_up", "u1", "r1");
        AppsFlyerLib.Event e = af("game_level_up");
        assertEquals("u1", e.values.get("user_id"));
        assertEquals("r1", e.values.get("role_id"));
        assertTrue(e.values.containsKey("uid"));

        MarketSDKConnector.SendEvent(3, "tk_level", "u1", "r1");
        assertNotNull(adjust("tk_level"));

        // The revenue string "4.99" arrives as a Double under af_revenue and as Adjust's revenue
        // on tk_charge. The delta of 0 demands an exact match.
        MarketSDKConnector.SendRechargeEvent(0, "recharge", "4.99", "USD", "", "", "sku1", "", "");
        AppsFlyerLib.Event purchase = af("af_purchase");
        assertEquals("sku1", purchase.values.get("af_content_id"));
        assertEquals(4.99, (Double) purchase.values.get("af_revenue"), 0);
        assertEquals(4.99, adjust("tk_charge").getRevenue(), 0);

        // Both ad ids fill in later, so this polls until neither is empty; waitFor keeps polling
        // while the lambda returns null.
        Flow.waitFor("both ad ids", () -> MarketSDKConnector.GetADGroupId().isEmpty()
                || MarketSDKConnector.GetGoogleADId().isEmpty() ? null : true);
    }

    @Test
    public void loginLogoutAndPayResultsSendThePluginEvents() throws Exception {
        screens.login();
        screens.choose(0); // a new guest: a registration
        // Closing the bind prompt lets the login finish, so Unity receives its result and the
        // register events are logged.
        screens.shown(BindDialog.class).findViewById(R.id.img_close).performClick();
        String uid = screens.unity().getString("Uid");
        AppsFlyerLib.Event register = af("market_register_success");
        assertEquals(uid, register.values.get("user_id"));
        // The register event also carries the channel SDK's device id for this activity.
        assertEquals(TorsaTo.getInstance().getDeviceId(activity), register.values.get("usdk_device_id"));
        assertEquals(uid, adjust("tk_register").getCallbackParameters().get("user_id"));

        screens.login(); // the cached guest again: a login
        screens.shown(BindDialog.class).findViewById(R.id.img_close).performClick();
        screens.unity();
        assertEquals("1", af("market_login_success").values.get("login_status"));
        assertEquals(uid, af("market_login_success").values.get("user_id"));
        assertNotNull(adjust("tk_login"));

        // The logout event carries the uid of the account that was just logged in.
        activity.Logout();
        screens.unity();
        assertEquals(uid, af("market_logout_success").values.get("user_id"));

        activity.Pay("bill1", "gem1", "", "Gems", "r1", "p", "s1", "S", 0.99f, 1f, 1, "", "", "", "", "1", "0", "", "0", "0");
        screens.unity(); // logged out: the channel refuses the order
        // market_before_pay is logged before the refusal, with the goods id taken from Pay's
        // second argument.
        assertEquals("gem1", af("market_before_pay").values.get("goods_id"));
        assertEquals("Please log in before paying", af("market_pay_failed").values.get("pay_failed_msg"));
        OrderInfo order = new OrderInfo();
        order.setCpOrderId("bill1");
        // afterPay is called directly with PAY_SUCCESS so the asserts below check that even a
        // reported success logs neither pay event.
        TorsaTo.getInstance().afterPay(activity, PluginStatus.PAY_SUCCESS, "sdk1", order);
        assertNull(af("market_pay_success")); // the game turns the pay success event off
        assertNull(adjust("tk_pay_success"));
    }
}
