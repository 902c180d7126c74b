package com.ralsatec.global.bean;

/**
 * A store purchase whose notice to the server failed, kept until a later notice succeeds: its
 * state, signature and JSON as the store gave them, the server's order number (sent to the store
 * as the obfuscated account id) and the store's order id.
 */
public class NotifyOrderFailPurchase {
    private final int purchaseState;
    private final String signature;
    private final String originalJson;
    private final String obfuscatedAccountId;
    private final String orderId;

    public NotifyOrderFailPurchase(int purchaseState, String signature, String originalJson,
                                   String obfuscatedAccountId, String orderId) {
        this.purchaseState = purchaseState;
        this.signature = signature;
        this.originalJson = originalJson;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.orderId = orderId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getSignature() {
        return signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public String getOrderId() {
        return orderId;
    }
}
