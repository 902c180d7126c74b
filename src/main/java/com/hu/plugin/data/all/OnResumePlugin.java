package com.hu.plugin.data.all;

import android.app.Activity;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;
import com.syvinor.market.MarketSDK;

/**
 * Forwards the activity's resume (param[0] Activity) to the market SDK.
 */
public class OnResumePlugin implements IPluginListener {
    @Override
    public void invokePlugin(Object... param) {
        try {
            MarketSDK.onResume((Activity) param[0]);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
