/*
 * One process-wide instance keeps the application context, the channel API the caller sets and a
 * channel factory created on first use. init must run first, because getFactory returns null while
 * no context is held.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ralsatec.channel.IChannelApi;

/**
 * Holds the channel API the hub hands its calls to, and the channel factory the app's manifest
 * names in the meta-data "ChannelFactory".
 */
public class SdkManager {
    private static final String TAG = "SdkManager";
    private static final String META_FACTORY = "ChannelFactory";
    private static final SdkManager INSTANCE = new SdkManager();

    private Context context;
    private IChannelApi channelApi;
    private Object factory;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Prefers the application context, so the singleton holds no activity; falls back to the
        // given context when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public IChannelApi getChannelApi() {
        return channelApi;
    }

    public void setChannelApi(IChannelApi channelApi) {
        this.channelApi = channelApi;
    }

    public Object getFactory() {
        // Built at most once. After a successful creation, later calls return the cached object; a
        // missing meta-data entry or a failure leaves it null, and the next call tries again.
        if (factory == null && context != null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                String name = info.metaData == null ? null : info.metaData.getString(META_FACTORY);
                if (name != null) {
                    factory = Class.forName(name).getDeclaredConstructor().newInstance();
                }
            } catch (Exception e) {
                Log.e(TAG, "no channel factory", e);
            }
        }
        return factory;
    }
}
