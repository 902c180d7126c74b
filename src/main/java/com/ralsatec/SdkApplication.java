package com.ralsatec;

import android.app.Application;
import android.content.Context;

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
    }

    public void adapterChannelApi() {
    }
}
