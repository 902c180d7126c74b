/*
 * Exercises Unity's Pay and GetSkuDetailsList against a local game server and an in-memory Play
 * billing client. setUp registers two store products with micros prices and then starts the game.
 * Each pay test logs in, calls Pay, waits for the pay screen showing the goods, taps Google Play,
 * and then reads the result Unity receives and the order the server holds. PaidStore decides
 * whether the store reports a purchase as paid, and tearDown resets it. lastFlowOrder ties the
 * latest billing flow back to its server order.
 */
package com.games.HZ.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.PaidStore;
import com.ralsatec.global.HgActivity;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.SDKManager;
import com.ralsatec.global.bean.NotifyOrderFailPurchase;
import com.ralsatec.global.oversea.PurchaseTable;
import com.ralsatec.global.ui.dialog.QueryTicketDialog;
import com.wellemex.play4fun.Flow;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import standin.GameServer;

/** Unity's Pay and GetSkuDetailsList through the channel, the pay screen, the game server and the store. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private GameServer server;
    private MainSDKConnector game;
    private Flow.Screens screens;

    @Before
    public void setUp() throws Exception {
        server = Flow.gameServer();
        // Prices are in micros: 990000 is 0.99 and 4490000 is 4.49, the amounts the server order
        // and the sku list report.
        BillingClient.putProduct("gem_60", "$0.99", "USD", 990000);
        BillingClient.putProduct("gem_300", "$4.49", "USD", 4490000);
        screens = Flow.startGame(server);
        game = screens.game();
    }

    @After
    public void tearDown() {
        // Clears the paid flag that some tests set, so it never carries into the next test.
        PaidStore.set(false);
        server.stop();
    }

    /** Logs in from Unity with an account and password, on the chooser's account way (9). */
    private void login() throws Exception {
        // addAccount returns the uid the server assigns, which the Unity login result must echo.
        String uid = server.addAccount("carol", "secret1");
        screens.login();
        screens.signIn("carol", "secret1");
        assertEquals(uid, screens.unity().getString("Uid"));
    }

    /** Unity's Pay() for one product, as the game calls it. */
    private void pay(String billNo, String productId) {
        // The role and server values are fixed. customMsg is "extra-" plus the bill number, so an
        // order check can tie the order back to this call.
        game.Pay(billNo, productId, "extra-" + billNo, "Gems", "r1", "Rose", "s1", "Server 1", 0.99f, 1f, 1,
                "", "", "", "gems", "10", "2", "guild", "100", "0");
    }

    /** Waits for the pay screen showing this goods id, and taps Google Play on it. */
    private void payOnScreen(String goodsId) throws Exception {
        // Polls until the front activity is a pay screen whose goods text equals this id. Matching
        // the id keeps the wait from stopping on a pay screen for another product.
        Activity screen = screens.waitFor("the pay screen", () -> {
            Activity a = screens.front();
            return a instanceof HgActivity && a.findViewById(R.id.hg_pay_goods) != null
                    && goodsId.equals(((TextView) a.findViewById(R.id.hg_pay_goods)).getText().toString()) ? a : null;
        });
        screen.findViewById(R.id.hg_pay_google).performClick();
    }

    /**
     * The account id on the latest billing flow is the server's order id, so this finds the order
     * that the most recent purchase made. It throws if no flow was launched.
     */
    private static String lastFlowOrder() {
        List<BillingFlowParams> flows = BillingClient.flows();
        return BillingClient.flowAccountId(flows.get(flows.size() - 1));
    }

    @Test
    public void unpaidPurchasesOfTwoProductsEndCancelledAndFailed() throws Exception {
        login();
        pay("cp-1", "gem_60");
        payOnScreen("gem_60");
        // Without PaidStore set, the purchase stays unpaid: Unity hears state 0 and the server
        // order stays in the created state.
        assertEquals("{\"EventType\":3,\"state\":0}", screens.unity().toString());
        Map<String, String> order = server.order(lastFlowOrder());
        assertEquals("cp-1 gem_60 0.99 USD extra-cp-1 created", order.get("cpOrderId") + " " + order.get("goodsId") + " "
                + order.get("amount") + " " + order.get("currency") + " " + order.get("customMsg") + " " + order.get("state"));

        // A product the billing client doesn't know gives state -1, yet the count below shows that
        // an order was still created for it, two in all.
        pay("cp-2", "gem_unlisted");
        payOnScreen("gem_unlisted");
        assertEquals("{\"EventType\":3,\"state\":-1}", screens.unity().toString());
        assertEquals(2, server.requests().stream().filter("create_order"::equals).count());
    }

    @Test
    public void aPaidPurchaseIsNoticedAndReachesUnityWithTheOrder() throws Exception {
        // With a paid store, the result Unity hears carries the game's own order id, cp-9.
        PaidStore.set(true);
        login();
        pay("cp-9", "gem_300");
        payOnScreen("gem_300");
        assertEquals("{\"EventType\":3,\"state\":1,\"cpOrderID\":\"cp-9\"}", screens.unity().toString());
        Map<String, String> order = server.order(lastFlowOrder());
        assertEquals("paid", order.get("state"));
        assertFalse(order.get("storeOrderId").isEmpty());
        // The store purchase empties from the owned list only after it is consumed, so this polls
        // for it.
        screens.waitFor("the purchase consumed", () -> BillingClient.owned().isEmpty() ? true : null);
    }

    @Test
    public void aPurchaseTheServerWasNotToldOfIsKeptAndItsOrderLookedUp() throws Exception {
        PaidStore.set(true);
        login();
        pay("cp-7", "gem_60");
        payOnScreen("gem_60");
        // the server goes down once the order is made, before the store's purchase is noticed
        long end = System.currentTimeMillis() + 10000;
        while (!server.requests().contains("create_order") && System.currentTimeMillis() < end) Thread.sleep(20);
        // Once create_order is seen, this pause gives the order time to be made before the server
        // stops.
        Thread.sleep(500);
        server.stop();
        assertEquals("{\"EventType\":3,\"state\":-1}", screens.unity().toString());
        // The ticket query dialog shows order status 0 when the server can't be reached.
        assertEquals(0, screens.shown(QueryTicketDialog.class).orderStatus);
        // The unreported purchase is kept in the purchase table under the flow's account id and
        // stays owned, unconsumed, in the store.
        List<NotifyOrderFailPurchase> kept = PurchaseTable.getInstance(game).getAllPurchases();
        assertEquals(1, kept.size());
        assertEquals(lastFlowOrder(), kept.get(0).getObfuscatedAccountId());
        assertEquals(1, BillingClient.owned().size());
    }

    @Test
    public void payingBeforeLoginIsRefused() throws Exception {
        // With no login, Pay fails at once: no order is made and no pay screen opens.
        pay("cp-0", "gem_60");
        assertEquals("{\"EventType\":3,\"state\":-1}", screens.unity().toString());
        assertFalse(server.requests().contains("create_order"));
        assertSame("no pay screen", game, screens.front());
    }

    @Test
    public void thePayScreenWithoutALoginFailsAndCloses() throws Exception {
        // A one-element array lets the listener lambda hand its result back to the test.
        Intent[] heard = new Intent[1];
        Bundle data = new Bundle();
        data.putString("goodsId", "gem_60");
        SDKManager.startPay(game, data, result -> heard[0] = result);
        // Starting the pay activity directly without a login reports V_STATE_FAILED. The default
        // of 0 applies if the status extra is absent, which fails the assert.
        assertEquals(OnResultListener.V_STATE_FAILED, screens.waitFor("the pay result", () -> heard[0]).getIntExtra(OnResultListener.K_STATUS, 0));
        screens.waitFor("the pay activity closed", () -> screens.front() == game ? true : null);
    }

    @Test
    public void skuDetailsListSendsTheStoresProducts() throws Exception {
        // gem_none is unknown to the billing client and is dropped, so two entries remain, keyed
        // by product id. The amount comes from the micros price.
        game.GetSkuDetailsList("[\"gem_60\",\"gem_300\",\"gem_none\"]");
        JSONObject msg = screens.unity();
        assertEquals(200, msg.getInt("EventType"));
        JSONObject details = new JSONObject(msg.getString("DetailsList"));
        assertEquals(2, details.length());
        assertEquals("{\"price\":\"$0.99\",\"channelGoodsId\":\"gem_60\",\"currency\":\"USD\",\"amount\":\"0.99\"}",
                details.getJSONObject("gem_60").toString());
        assertEquals("4.49", details.getJSONObject("gem_300").getString("amount"));
    }
}
