package com.android.billingclient.api;

/**
 * Test only: sets the store stand-in to make purchases (paid) or not.
 */
public final class PaidStore {
    private PaidStore() {
    }

    public static void set(boolean paid) {
        BillingClient.paid = paid;
    }
}
