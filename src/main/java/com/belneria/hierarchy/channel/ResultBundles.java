package com.belneria.hierarchy.channel;

import android.os.Bundle;

/**
 * The Bundles the channel sends with login, switch-account and pay results: the keys, a builder
 * for each kind and the getters the listener reads them with.
 */
public final class ResultBundles {
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_CUSTOM_PARAMS = "customParams";
    public static final String KEY_SDK_ORDER_ID = "sdkOrderId";
    public static final String KEY_CP_ORDER_ID = "cpOrderId";
    public static final String KEY_EXTRA_PARAMS = "extraParams";
    public static final String KEY_PAY_MESSAGE = "payMessage";

    private ResultBundles() {
    }

    /**
     * A login or switch-account result; customParams is the JSON text of the account SDK's extra
     * fields (login type, first login).
     */
    public static Bundle user(String userId, String userName, String token, String customParams) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_USER_ID, userId);
        bundle.putString(KEY_USER_NAME, userName);
        bundle.putString(KEY_TOKEN, token);
        bundle.putString(KEY_CUSTOM_PARAMS, customParams);
        return bundle;
    }

    /**
     * A pay result: the SDK's and the game's order ids, the game's extra params and the message.
     */
    public static Bundle pay(String sdkOrderId, String cpOrderId, String extraParams, String payMessage) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SDK_ORDER_ID, sdkOrderId);
        bundle.putString(KEY_CP_ORDER_ID, cpOrderId);
        bundle.putString(KEY_EXTRA_PARAMS, extraParams);
        bundle.putString(KEY_PAY_MESSAGE, payMessage);
        return bundle;
    }

    public static String getUserId(Bundle bundle) {
        return bundle.getString(KEY_USER_ID);
    }

    public static String getUserName(Bundle bundle) {
        return bundle.getString(KEY_USER_NAME);
    }

    public static String getToken(Bundle bundle) {
        return bundle.getString(KEY_TOKEN);
    }

    public static String getCustomParams(Bundle bundle) {
        return bundle.getString(KEY_CUSTOM_PARAMS);
    }

    public static String getSdkOrderId(Bundle bundle) {
        return bundle.getString(KEY_SDK_ORDER_ID);
    }

    public static String getCpOrderId(Bundle bundle) {
        return bundle.getString(KEY_CP_ORDER_ID);
    }

    public static String getExtraParams(Bundle bundle) {
        return bundle.getString(KEY_EXTRA_PARAMS);
    }

    public static String getPayMessage(Bundle bundle) {
        return bundle.getString(KEY_PAY_MESSAGE);
    }
}
