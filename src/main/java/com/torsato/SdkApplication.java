/*
 * Application subclass that installs a ChannelApiAdapter, built from SdkManager's factory, when
 * SdkManager has no channel API. Its lifecycle overrides only call the parent.
 */
package com.torsato;

import android.content.Context;

import com.torsato.base.IFactoryBase;
import com.torsato.compat.adapter.ChannelApiAdapter;
import com.ralsatec.utils.SdkManager;

public class SdkApplication extends com.ralsatec.SdkApplication{
    @Override
    public void adapterChannelApi() {
        // The null check keeps an already set channel API in place.
        if (
                SdkManager.getInstance().getChannelApi() == null
        ) {
            SdkManager.getInstance().setChannelApi(new ChannelApiAdapter((IFactoryBase) SdkManager.getInstance().getFactory()));
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
