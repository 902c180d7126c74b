package com.hu.plugin.data.all;

import android.util.Log;

import com.ralsatec.listener.IPluginListener;

/**
 * Before the hub's init (param: Activity, productId, productKey). The market SDK is already set
 * up at app create, so there is nothing left to do here.
 */
public class BeforeInitPlugin implements IPluginListener {
    @Override
    public void invokePlugin(Object... param) {
        Log.d(PluginManager.TAG, "=>BeforeInitPlugin, activity = " + param[0]);
    }
}
