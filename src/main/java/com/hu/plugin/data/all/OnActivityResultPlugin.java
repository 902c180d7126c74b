package com.hu.plugin.data.all;

import android.app.Activity;
import android.content.Intent;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;
import com.syvinor.market.MarketSDK;

/**
 * Forwards an activity result (param: Activity, requestCode, resultCode, Intent) to the market SDK.
 */
public class OnActivityResultPlugin implements IPluginListener {
    @Override
    public void invokePlugin(Object... param) {
        try {
            MarketSDK.onActivityResult((Activity) param[0], (Integer) param[1], (Integer) param[2], (Intent) param[3]);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
