package com.games.HZ.SDK;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;
import com.unity3d.player.UnityPlayer;
import com.wellemex.play4fun.Flow;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Unity's Pay and GetSkuDetailsList through the channel, the game server and the store. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static final String UNITY = "_GameManager_.SDKCallbackReceiver ";

    private static JSONObject lastEvent(int type) {
        for (int i = UnityPlayer.sentMessages().size() - 1; i >= 0; i--) {
            String m = UnityPlayer.sentMessages().get(i);
            if (m.startsWith(UNITY) && m.contains("\"EventType\":" + type)) {
                try {
                    return new JSONObject(m.substring(UNITY.length()));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }
        return null;
    }

    @Test
    public void skuDetailsListSendsTheStoresProducts() throws Exception {
        BillingClient.putProduct("gem_60", "$0.99", "USD", 990000);
        BillingClient.putProduct("gem_300", "$4.49", "USD", 4490000);
        MainSDKConnector game = Robolectric.buildActivity(MainSDKConnector.class).setup().get();
        game.GetSkuDetailsList("[\"gem_60\",\"gem_300\",\"gem_none\"]");
        JSONObject details = new JSONObject(Flow.waitFor("EventType 200", () -> lastEvent(200)).getString("DetailsList"));
        assertEquals(2, details.length());
        assertEquals("{\"price\":\"$0.99\",\"channelGoodsId\":\"gem_60\",\"currency\":\"USD\",\"amount\":\"0.99\"}",
                details.getJSONObject("gem_60").toString());
        assertEquals("4.49", details.getJSONObject("gem_300").getString("amount"));
    }
}
