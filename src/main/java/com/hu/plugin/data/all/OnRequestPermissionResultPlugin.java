package com.hu.plugin.data.all;

import android.app.Activity;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;
import com.syvinor.market.MarketSDK;

/**
 * Forwards a permission result (param: Activity, requestCode, permissions, grantResults) to the market SDK.
 */
public class OnRequestPermissionResultPlugin implements IPluginListener {
    @Override
    public void invokePlugin(Object... param) {
        try {
            MarketSDK.onRequestPermissionsResult((Activity) param[0], (Integer) param[1], (String[]) param[2], (int[]) param[3]);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
