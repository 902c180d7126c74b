/*
 * Sends market_logout_success to DataSDK.thirdChannels when param[1] is LOGOUT_SUCCESS, unless
 * that event or market_all is disabled. Any other status sends nothing.
 */
package com.hu.plugin.data.all;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ralsatec.common.PluginStatus;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

public class AfterLogoutPlugin implements IPluginListener {

    @Override
    public void invokePlugin(Object... param) {
        try {
            Log.d("plugin.allData", "=>AfterLogoutPlugin");
            Activity activity = (Activity) param[0];
            Log.d("plugin.allData", "call AfterLogoutPlugin, activity = " + activity);
            if (param[1] == PluginStatus.LOGOUT_SUCCESS) {//登出成功
                if (DataSDK.isDisableEvent("market_logout_success")) {
                    Log.d("plugin.allData", "market_logout_successis disabled return");
                    return;
                }

                // An empty bundle is passed, so any fields in the event come from
                // EventManager.getFinalBundle.
                Bundle b = new Bundle();
                Bundle finalBundle = EventManager.getFinalBundle(activity, b);
                EventManager.sendEvent("market_logout_success", finalBundle, DataSDK.thirdChannels);
            }
            Log.d("plugin.allData", "<=AfterLogoutPlugin");
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
