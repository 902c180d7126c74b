package com.hu.plugin.data.all;

import android.app.Activity;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;
import com.syvinor.market.MarketSDK;

/**
 * Forwards the activity's stop (param[0] Activity) to the market SDK.
 */
public class OnStopPlugin implements IPluginListener {
    @Override
    public void invokePlugin(Object... param) {
        try {
            MarketSDK.onStop((Activity) param[0]);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
