/*
 * Drives Google Play Billing through one shared BillingClient. connect builds and connects it, and
 * queryProductDetails and pay run once it is ready. The client reports a finished purchase to
 * onPurchasesUpdated, which pairs it with the order and listener that pay left in static fields.
 * notifyOrder posts the purchase to the server and consumes it once accepted; when the notice
 * fails, the purchase goes to PurchaseTable and the caller gets a pending state. startQueryTimer
 * later notifies the server again of whatever the store still holds unconsumed.
 */
package com.ralsatec.global.reflect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.belneria.hierarchy.config.ApiConfig;
import com.belneria.hierarchy.http.ResultCallback;
import com.belneria.hierarchy.login2.NetworkClient;
import com.belneria.hierarchy.model.ApiResponse;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.bean.NotifyOrderFailPurchase;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.oversea.PurchaseTable;
import com.ralsatec.global.utils.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Google Play Billing: product details, the purchase of a server order (the order number goes to
 * the store as the obfuscated account id), the notice of each purchase to the server
 * (NOTIFY_ORDER), and consuming the purchases the server took.
 */
public class GoogleUtil {
    /**
     * Built once by connect and shared by every method here; its purchase listener is
     * onPurchasesUpdated.
     */
    private static BillingClient client;
    /**
     * Application context, set together with the client; notifyOrder and the purchase table use
     * it, and both are reached only after connect has run.
     */
    private static Context context;
    /**
     * The purchase in flight: pay sets payOrder and payListener just before launching, and
     * onPurchasesUpdated reads and clears them, so only one purchase is tracked at a time.
     */
    private static OrderResult payOrder;
    private static OnResultListener payListener;

    /**
     * Calls back at once when the client is ready; otherwise it starts a connection and answers
     * from onBillingSetupFinished, passing the store's debug message on failure.
     */
    private static synchronized void connect(Context context, final IStatusListener listener) {
        if (client == null) {
            GoogleUtil.context = context.getApplicationContext();
            client = BillingClient.newBuilder(GoogleUtil.context)
                    .setListener(GoogleUtil::onPurchasesUpdated)
                    .enablePendingPurchases()
                    .build();
        }
        if (client.isReady()) {
            listener.onSuccess();
            return;
        }
        // After a disconnect nothing is done here; the next call to connect finds the client not
        // ready and connects again.
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listener.onSuccess();
                } else {
                    listener.onFailed(billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * The store's details of the given one-time products; those it does not list are left out. A
     * store that cannot be reached answers no result (null) and an empty list.
     */
    public static void queryProductDetails(Context context, final List<String> productIds, final ProductDetailsResponseListener listener) {
        connect(context, new IStatusListener() {
            @Override
            public void onSuccess() {
                List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                // Each id is asked for as a one-time (INAPP) product.
                for (String id : productIds) {
                    products.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(id).setProductType(BillingClient.ProductType.INAPP).build());
                }
                client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), listener);
            }

            @Override
            public void onFailed(String msg) {
                // The result is null here, so callers must judge by the list; pay does this,
                // checking only isEmpty.
                listener.onProductDetailsResponse(null, new ArrayList<ProductDetails>());
            }
        });
    }

    /**
     * Buys the order's goods. The result Intent has state V_STATE_SUCCESS (order = the store's
     * order id), V_STATE_CANCEL, V_STATE_FAILED (msg), or V_STATE_PENDING when the purchase is made
     * but the server has not taken it (it is then kept and noticed again later).
     */
    public static void pay(final Activity activity, final OrderResult order, final OnResultListener listener) {
        queryProductDetails(activity, Collections.singletonList(order.getGoodsId()), (billingResult, list) -> {
            // An id the store does not list and a store that cannot be reached both arrive here as
            // an empty list.
            if (list.isEmpty()) {
                result(listener, OnResultListener.V_STATE_FAILED, "item unavailable: " + order.getGoodsId(), null);
                return;
            }
            // Stored before launching, because the purchase update arrives on the client's
            // listener with no link back to this call.
            payOrder = order;
            payListener = listener;
            BillingFlowParams params = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(
                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(list.get(0)).build()))
                    .setObfuscatedAccountId(order.getHgOrderNum())
                    .build();
            BillingResult launched = client.launchBillingFlow(activity, params);
            if (launched.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                // Cleared so that no later purchase update reports to a listener that already got
                // this failure.
                payListener = null;
                result(listener, OnResultListener.V_STATE_FAILED, launched.getDebugMessage(), null);
            }
        });
    }

    private static void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Read and cleared first, so each pay gets at most one result; an update with no pay in
        // flight is dropped here and left for startQueryTimer.
        final OnResultListener listener = payListener;
        final OrderResult order = payOrder;
        payListener = null;
        if (listener == null) {
            return;
        }
        int code = billingResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            result(listener, OnResultListener.V_STATE_CANCEL, billingResult.getDebugMessage(), null);
        } else if (code != BillingClient.BillingResponseCode.OK || purchases == null || purchases.isEmpty()) {
            result(listener, OnResultListener.V_STATE_FAILED, billingResult.getDebugMessage(), null);
        } else {
            // pay launches a single product, so only the first purchase is handled.
            final Purchase purchase = purchases.get(0);
            notifyOrder(purchase, order.getAmount(), order.getCurrency(), new IStatusListener() {
                @Override
                public void onSuccess() {
                    result(listener, OnResultListener.V_STATE_SUCCESS, "", purchase.getOrderId());
                }

                @Override
                public void onFailed(String msg) {
                    // Stored under the store's order id, so the table keeps one row per order
                    // however often the notice fails.
                    PurchaseTable.getInstance(context).addPurchase(new NotifyOrderFailPurchase(
                            purchase.getPurchaseState(), purchase.getSignature(), purchase.getOriginalJson(),
                            purchase.getAccountIdentifiers().getObfuscatedAccountId(), purchase.getOrderId()));
                    result(listener, OnResultListener.V_STATE_PENDING, msg, purchase.getOrderId());
                }
            });
        }
    }

    /** Tells the server of a purchase; once it took it, the purchase is consumed. */
    private static void notifyOrder(final Purchase purchase, Object amount, String currency, final IStatusListener listener) {
        // The server gets the purchase state, signature and raw JSON from the store, plus the
        // amount and currency from the caller.
        HashMap<String, Object> params = new HashMap<>();
        params.put("status", purchase.getPurchaseState());
        params.put("signature", purchase.getSignature());
        params.put("data", purchase.getOriginalJson());
        // From pay these come from the server order; from startQueryTimer they are 0 and an empty
        // string.
        params.put("amount", amount);
        params.put("currency", currency);
        params.put("hgOrderNum", purchase.getAccountIdentifiers().getObfuscatedAccountId());
        params.put("orderId", purchase.getOrderId());
        NetworkClient.request(context, ApiConfig.ApiEndpoint.NOTIFY_ORDER.getUrl(), params, new ResultCallback<ApiResponse>() {
            @Override
            public ApiResponse getResponseResultObject() {
                return new ApiResponse();
            }

            @Override
            public void onSuccess(ApiResponse apiResponse, boolean b) {
                // Consuming only after the server accepted leaves any unaccepted purchase in the
                // store's list, where startQueryTimer finds it again. The consume outcome is only
                // logged, and onSuccess does not wait for it.
                client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                        (billingResult, token) -> Logger.d("hgsdk", "GoogleUtil consume " + purchase.getOrderId() + ": " + billingResult));
                listener.onSuccess();
            }

            @Override
            public void onFailure(int i, String s) {
                Logger.d("hgsdk", "GoogleUtil notifyOrder onFailure code=" + i + ", err=" + s);
                // The caller sees only the server's message, not its code.
                listener.onFailed(s);
            }
        });
    }

    /**
     * Timer: the purchases the store still holds (made but not consumed) are noticed to the server
     * again; first after 30 seconds, then every 10 minutes.
     */
    public static void startQueryTimer(final Activity activity) {
        // Each call creates a new Timer, and its task runs on that Timer's thread rather than the
        // main thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                connect(activity, new IStatusListener() {
                    @Override
                    public void onSuccess() {
                        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                                .setProductType(BillingClient.ProductType.INAPP).build(), (billingResult, purchases) -> {
                            // Only PURCHASED purchases are sent; pending ones wait for a later
                            // run.
                            for (Purchase purchase : purchases) {
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    // Results are ignored: a failed notice leaves the purchase
                                    // unconsumed, so the next run sends it again.
                                    notifyOrder(purchase, 0, "", new IStatusListener() {
                                        @Override
                                        public void onSuccess() {
                                        }

                                        @Override
                                        public void onFailed(String msg) {
                                        }
                                    });
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(String msg) {
                        // Nothing is retried now; the next timer run connects again.
                        Logger.d("hgsdk", "GoogleUtil startQueryTimer: " + msg);
                    }
                });
            }
        }, 30000, 600000);
    }

    /** The price as a plain decimal number, e.g. 0.99. */
    public static String amount(ProductDetails.OneTimePurchaseOfferDetails offer) {
        // Micros carry six decimal places: 990000 becomes 0.990000, stripped to 0.99; 10000000
        // becomes 10.000000, stripped to 1E+1, which toPlainString prints as 10.
        return BigDecimal.valueOf(offer.getPriceAmountMicros(), 6).stripTrailingZeros().toPlainString();
    }

    /**
     * The order extra is null for cancel and failure results.
     */
    private static void result(OnResultListener listener, int state, String msg, String order) {
        listener.onResult(new Intent().putExtra(OnResultListener.K_STATUS, state)
                .putExtra(OnResultListener.K_MSG, msg)
                .putExtra(OnResultListener.K_RESULT_ORDER, order));
    }
}
