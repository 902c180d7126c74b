package com.hu.plugin.data.all;

import android.app.Activity;
import android.content.Intent;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;
import com.syvinor.market.MarketSDK;

/**
 * Forwards a new intent (param: Activity, Intent) to the market SDK.
 */
public class OnNewIntentPlugin implements IPluginListener {
    @Override
    public void invokePlugin(Object... param) {
        try {
            MarketSDK.onNewIntent((Activity) param[0], (Intent) param[1]);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
