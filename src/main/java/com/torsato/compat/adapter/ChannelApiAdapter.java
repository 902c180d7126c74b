/*
 * Wraps a factory-built channel so that every IChannelApi call either reaches it or falls back.
 * channel() creates the channel on the first call of any method and caches it. Each method calls
 * channel() twice, once to test and once to forward, and the second call returns the cached
 * object. With no channel, calls that report through a listener get a failure carrying NO_CHANNEL,
 * getters return null, 0, false or an empty JSONObject, and lifecycle calls are dropped.
 */
package com.torsato.compat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.channel.IChannelApi;
import com.torsato.TorsaTo;
import com.torsato.base.IFactoryBase;
import com.torsato.bean.RoleInfo;
import com.torsato.listener.IBundleResultListener;
import com.torsato.listener.IGlobalBindStateListener;

import org.json.JSONObject;

import java.util.List;

/**
 * Serves the hub's channel API from a torsato channel factory. The channel is made on first use;
 * without a factory every call reports that no channel is there.
 */
public class ChannelApiAdapter implements IChannelApi {
    /**
     * Message carried by every no-channel failure, whether it goes through a TorsaTo listener or
     * through a listener passed in.
     */
    private static final String NO_CHANNEL = "no channel";
    private final IFactoryBase factory;
    /**
     * Null until the factory first yields a channel; if the factory returns null, creation is
     * tried again on the next call.
     */
    private IChannelApi channel;

    public ChannelApiAdapter(IFactoryBase factory) {
        this.factory = factory;
    }

    /**
     * With a null factory this stays null for good, so every method takes its no-channel branch.
     */
    private IChannelApi channel() {
        if (channel == null && factory != null) {
            channel = factory.createChannelApi();
        }
        return channel;
    }

    @Override
    public void init(Activity activity, String productId, String productKey) {
        // Without a channel, the init listener gets the failure at once, and productId and
        // productKey go nowhere.
        if (channel() == null) {
            if (TorsaTo.getInstance().getInitListener() != null) {
                TorsaTo.getInstance().getInitListener().onFailed(NO_CHANNEL);
            }
            return;
        }
        channel().init(activity, productId, productKey);
    }

    @Override
    public void login(Activity activity) {
        if (channel() == null) {
            if (TorsaTo.getInstance().getLoginListener() != null) {
                TorsaTo.getInstance().getLoginListener().onFailed(NO_CHANNEL);
            }
            return;
        }
        channel().login(activity);
    }

    @Override
    public void logout(Activity activity) {
        if (channel() == null) {
            if (TorsaTo.getInstance().getLogoutListener() != null) {
                TorsaTo.getInstance().getLogoutListener().onFailed(NO_CHANNEL);
            }
            return;
        }
        channel().logout(activity);
    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
        if (channel() == null) {
            if (TorsaTo.getInstance().getPayListener() != null) {
                // The game order id is read from the ralsatec OrderInfo passed in, so orderInfo
                // must be non-null even when no channel exists.
                TorsaTo.getInstance().getPayListener().onFailed(orderInfo.getCpOrderId(), NO_CHANNEL);
            }
            return;
        }
        channel().pay(activity, orderInfo, roleInfo);
    }

    @Override
    public boolean callExtendApi(Activity activity, int id) {
        // Short-circuits to false without a channel, so a false result means either no channel or
        // the channel's own false.
        return channel() != null && channel().callExtendApi(activity, id);
    }

    @Override
    public void getSkuDetailsList(Activity activity, List<String> skuIds, IBundleResultListener listener) {
        if (channel() == null) {
            // The passed listener is called with no null check, so callers must supply one.
            listener.onFailed(NO_CHANNEL);
            return;
        }
        channel().getSkuDetailsList(activity, skuIds, listener);
    }

    @Override
    public void getGlobalBindState(Activity activity, IGlobalBindStateListener listener) {
        if (channel() == null) {
            // Sets only the failed status and the message extras; no bind-state extra is added.
            listener.onResult(new Intent().putExtra(IGlobalBindStateListener.K_STATUS, IGlobalBindStateListener.V_STATE_FAILED)
                    .putExtra(IGlobalBindStateListener.K_MSG, NO_CHANNEL));
            return;
        }
        channel().getGlobalBindState(activity, listener);
    }

    @Override
    public JSONObject getProtocolResult(Activity activity) {
        // Returns a new empty object rather than null, so callers can look up keys without a null
        // check.
        return channel() == null ? new JSONObject() : channel().getProtocolResult(activity);
    }

    @Override
    public void openUrl(Activity activity, String url) {
        // Without a channel the URL is dropped and nothing is reported.
        if (channel() != null) {
            channel().openUrl(activity, url);
        }
    }

    @Override
    public String getProjectId(Context context) {
        // Without a channel, this getter and those below give null for strings and 0 for ints.
        return channel() == null ? null : channel().getProjectId(context);
    }

    @Override
    public String getChannelName() {
        return channel() == null ? null : channel().getChannelName();
    }

    @Override
    public int getChannelId() {
        return channel() == null ? 0 : channel().getChannelId();
    }

    @Override
    public int getCii() {
        return channel() == null ? 0 : channel().getCii();
    }

    @Override
    public String getChannelMsg() {
        return channel() == null ? null : channel().getChannelMsg();
    }

    @Override
    public void onCreate(Activity activity) {
        // Lifecycle calls are forwarded only when a channel exists, and the first of them may be
        // what creates it through channel().
        if (channel() != null) channel().onCreate(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (channel() != null) channel().onNewIntent(activity, intent);
    }

    @Override
    public void onStart(Activity activity) {
        if (channel() != null) channel().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        if (channel() != null) channel().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        if (channel() != null) channel().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if (channel() != null) channel().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        if (channel() != null) channel().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (channel() != null) channel().onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Activity and permission results reach the channel unchanged, and are lost when there is
        // none.
        if (channel() != null) channel().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (channel() != null) channel().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
