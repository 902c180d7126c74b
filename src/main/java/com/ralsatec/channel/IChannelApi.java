/*
 * Declares what a channel implementation must provide to the hub: setup with a product id and key,
 * login, logout, paying an order for a role, numbered extended calls, SKU and bind-state lookups
 * answered through listeners, and identity getters, plus Activity lifecycle hooks that default to
 * doing nothing.
 */
package com.ralsatec.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralsatec.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.listener.IBundleResultListener;
import com.torsato.listener.IGlobalBindStateListener;

import org.json.JSONObject;

import java.util.List;

/**
 * What the hub asks of the channel it runs on. Results come back as the channel's messages
 * (SdkListener), not as return values, except for the plain getters.
 */
public interface IChannelApi {
    void init(Activity activity, String productId, String productKey);

    void login(Activity activity);

    void logout(Activity activity);

    /**
     * OrderInfo has setters only for cpOrderId, goodsId and extraParams, so an implementation
     * cannot count on its SDK order id, goods name, amount, currency or count being filled.
     */
    void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo);

    boolean callExtendApi(Activity activity, int id);

    void getSkuDetailsList(Activity activity, List<String> skuIds, IBundleResultListener listener);

    void getGlobalBindState(Activity activity, IGlobalBindStateListener listener);

    JSONObject getProtocolResult(Activity activity);

    void openUrl(Activity activity, String url);

    String getProjectId(Context context);

    String getChannelName();

    int getChannelId();

    int getCii();

    String getChannelMsg();

    /**
     * Each lifecycle hook from here down has an empty default body, so any event a channel does
     * not override is dropped.
     */
    default void onCreate(Activity activity) {
    }

    default void onNewIntent(Activity activity, Intent intent) {
    }

    default void onStart(Activity activity) {
    }

    default void onRestart(Activity activity) {
    }

    default void onResume(Activity activity) {
    }

    default void onPause(Activity activity) {
    }

    default void onStop(Activity activity) {
    }

    default void onDestroy(Activity activity) {
    }

    default void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    default void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
