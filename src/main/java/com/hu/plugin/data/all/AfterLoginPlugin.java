/*
 * Turns a login outcome into a marketing event sent to DataSDK.thirdChannels through EventManager.
 * The caller passes the Activity at index 0 and a PluginStatus at index 1. Each handled status
 * maps to one event name. That event is skipped when DataSDK.isDisableEvent reports it, or
 * market_all, as disabled. Only the success path also records a TrackEvent entry.
 */
package com.hu.plugin.data.all;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

public class AfterLoginPlugin implements IPluginListener {

    @Override
    public void invokePlugin(Object... param) {
        try {
            Log.d("plugin.allData", "=>AfterLoginPlugin");
            Activity activity = (Activity) param[0];
            Log.d("plugin.allData", "call AfterLoginPlugin, activity = " + activity);
            // A status other than the three handled below sends nothing and only logs entry and
            // exit.
            if (param[1] == PluginStatus.LOGIN_SUCCESS) {//登录成功
                // A first login is reported as market_register_success instead of
                // market_login_success, so one call never fires both.
                if(RalsaTec.getInstance().getUserInfo().getIsFirstLogin()){
                    if (DataSDK.isDisableEvent("market_register_success")) {
                        Log.d("plugin.allData", "market_register_successis disabled return");
                        return;
                    }
                    // No extra bundle is passed here, so unlike the other branches this event
                    // carries no login_status key of its own.
                    Bundle b = EventManager.getFinalBundle(activity, null);
                    EventManager.sendEvent("market_register_success", b, DataSDK.thirdChannels);
                    TrackEvent.track(activity, "plugin_market_register_success", EventManager.bundleToJsonStr(b));
                }else {
                    if (DataSDK.isDisableEvent("market_login_success")) {
                        Log.d("plugin.allData", "market_login_successis disabled return");
                        return;
                    }
                    Bundle b = new Bundle();
                    // The login_status codes used across the branches are 1 for success, 2 for
                    // failed and 3 for cancel.
                    b.putString("login_status", "1");
                    Bundle finalBundle = EventManager.getFinalBundle(activity, b);
                    EventManager.sendEvent("market_login_success", finalBundle, DataSDK.thirdChannels);
                    TrackEvent.track(activity, "plugin_market_login_success", EventManager.bundleToJsonStr(finalBundle));
                }
            } else if (param[1] == PluginStatus.LOGIN_FAILED) {//登录失败
                // The failure and cancel branches send only the channel event, with no TrackEvent
                // call after it.
                if (DataSDK.isDisableEvent("market_login_failed")) {
                    Log.d("plugin.allData", "market_login_failedis disabled return");
                    return;
                }
                Bundle b = new Bundle();
                b.putString("login_status", "2");
                Bundle finalBundle = EventManager.getFinalBundle(activity, b);
                EventManager.sendEvent("market_login_failed", finalBundle, DataSDK.thirdChannels);
            } else if (param[1] == PluginStatus.LOGIN_CANCEL) {//登录取消
                if (DataSDK.isDisableEvent("market_login_cancel")) {
                    Log.d("plugin.allData", "market_login_cancelis disabled return");
                    return;
                }
                Bundle b = new Bundle();
                b.putString("login_status", "3");
                Bundle finalBundle = EventManager.getFinalBundle(activity, b);
                EventManager.sendEvent("market_login_cancel", finalBundle, DataSDK.thirdChannels);
            }
            Log.d("plugin.allData", "<=AfterLoginPlugin");
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
