/*
 * Hooks this package into the RalsaTec plugin system: when registerPlugins is called, it adds a
 * new handler object to PluginUtils for each PluginNode it lists, covering application creation,
 * init, login and logout, the payment steps and the activity lifecycle callbacks.
 */
package com.hu.plugin.data.all;

import android.util.Log;

import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.listener.IPluginInitListener;

public class PluginManager implements IPluginInitListener {

    /**
     * Log tag shared by the log lines in this package, including those from EventManager and
     * TrackEvent.
     */
    public static final String TAG = "plugin.allData";

    @Override
    public void registerPlugins(PluginUtils pluginUtils) {
        // The enter and exit log lines bracket the whole registration, so a missing exit line
        // points to a failure in one of the addPlugin calls.
        Log.d(TAG, "=>registerPlugins");
        pluginUtils.addPlugin(PluginNode.ON_APPLICATION_CREATE, new OnAppCreatePlugin());

        pluginUtils.addPlugin(PluginNode.AFTER_LOGIN, new AfterLoginPlugin());
        pluginUtils.addPlugin(PluginNode.AFTER_LOGOUT, new AfterLogoutPlugin());
        pluginUtils.addPlugin(PluginNode.AFTER_PAY, new AfterPayPlugin());
        pluginUtils.addPlugin(PluginNode.BEFORE_PAY, new BeforePayPlugin());
        pluginUtils.addPlugin(PluginNode.BEFORE_CHANNEL_PAY, new BeforeChannelPay());

        pluginUtils.addPlugin(PluginNode.ON_CREATE, new OnCreatePlugin());
        pluginUtils.addPlugin(PluginNode.ON_START, new OnStartPlugin());
        pluginUtils.addPlugin(PluginNode.ON_RESUME, new OnResumePlugin());
        pluginUtils.addPlugin(PluginNode.ON_RESTART, new OnRestartPlugin());
        pluginUtils.addPlugin(PluginNode.ON_PAUSE, new OnPausePlugin());
        pluginUtils.addPlugin(PluginNode.ON_STOP, new OnStopPlugin());
        pluginUtils.addPlugin(PluginNode.ON_DESTROY, new OnDestroyPlugin());
        pluginUtils.addPlugin(PluginNode.ON_NEW_INTENT, new OnNewIntentPlugin());
        pluginUtils.addPlugin(PluginNode.ON_ACTIVITY_RESULT, new OnActivityResultPlugin());
        pluginUtils.addPlugin(PluginNode.ON_REQUEST_PERMISSION_RESULT, new OnRequestPermissionResultPlugin());

        pluginUtils.addPlugin(PluginNode.BEFORE_INIT, new BeforeInitPlugin());
        Log.d(TAG, "<=registerPlugins");
    }
}
