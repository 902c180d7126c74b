// Stand-in for Google Play Billing (com.android.billingclient:billing): the store on this device.
// It lists the products a run or test gives it (putProduct) and keeps every purchase flow it was
// asked to start (flows()). It answers unpaid: a flow for a listed product ends with the user
// having cancelled, one for any other product with the item unavailable, and no purchase is made.
// Only test code (in this package, under src/test) may set it to paid: then each flow makes a
// purchase, which stays owned until it is consumed. Replies come on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    private static final Map<String, ProductDetails> products = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static final List<BillingFlowParams> flows = new ArrayList<>();
    /** Set only by test code: flows then make purchases. */
    static boolean paid;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Lists a one-time product: its id, price text, currency code and price in micros. */
    public static synchronized void putProduct(String productId, String formattedPrice, String currencyCode, long amountMicros) {
        products.put(productId, new ProductDetails(productId, formattedPrice, currencyCode, amountMicros));
    }

    /** The purchase flows started so far, oldest first. */
    public static synchronized List<BillingFlowParams> flows() {
        return new ArrayList<>(flows);
    }

    /** The account id a flow was started with (the app's order number). */
    public static String flowAccountId(BillingFlowParams params) {
        return params.obfuscatedAccountId;
    }

    /** The purchases made and not consumed yet. */
    public static synchronized List<Purchase> owned() {
        return new ArrayList<>(owned);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product product : params.products) {
                ProductDetails details = products.get(product.productId);
                if (details != null && ProductType.INAPP.equals(product.productType)) {
                    found.add(details);
                }
            }
        }
        main.post(() -> responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    /** Opens the purchase flow; its outcome goes to the client's PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        final BillingResult outcome;
        Purchase purchase = null;
        synchronized (BillingClient.class) {
            flows.add(params);
            if (!products.containsKey(details.getProductId())) {
                outcome = result(BillingResponseCode.ITEM_UNAVAILABLE, "Item is unavailable for purchase.");
            } else if (!paid) {
                outcome = result(BillingResponseCode.USER_CANCELED, "User canceled the purchase.");
            } else {
                purchase = purchase(details.getProductId(), params.obfuscatedAccountId);
                owned.add(purchase);
                outcome = result(BillingResponseCode.OK, "");
            }
        }
        final List<Purchase> purchases = purchase == null ? null : Collections.singletonList(purchase);
        main.post(() -> listener.onPurchasesUpdated(outcome, purchases));
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener responseListener) {
        boolean removed = false;
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    removed = owned.remove(purchase);
                    break;
                }
            }
        }
        final BillingResult outcome = removed ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
        main.post(() -> responseListener.onConsumeResponse(outcome, params.purchaseToken));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> list = ProductType.INAPP.equals(params.productType) ? owned() : new ArrayList<Purchase>();
        main.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), list));
    }

    private Purchase purchase(String productId, String accountId) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", context.getPackageName())
                    .put("productIds", new JSONArray().put(productId))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("obfuscatedAccountId", accountId)
                    .put("quantity", 1);
            String text = json.toString();
            // No store key here: the signature is the SHA-256 of the JSON, in Base64.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return new Purchase(text, Base64.encodeToString(digest, Base64.NO_WRAP));
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }
}
