package com.ralsatec;

import android.app.Application;
import android.content.Context;

import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.utils.SdkManager;

/**
 * The SDK's Application: at start it installs the channel API through adapterChannelApi(), which
 * the app's subclass fills in.
 */
public class SdkApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SdkManager.getInstance().init(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        adapterChannelApi();
        initPlugins();
    }

    /**
     * Loads the plugins the manifest names and runs their app-create handlers.
     */
    private void initPlugins() {
        PluginUtils.getInstance().loadPlugins(this);
        PluginUtils.getInstance().invokePlugin(PluginNode.ON_APPLICATION_CREATE, this);
    }

    public void adapterChannelApi() {
    }
}
