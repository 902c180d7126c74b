package com.zenlemex.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlemex.bean.ServerBean;

import java.util.UUID;

/**
 * The record SDK's IDs: the device ID it makes once and keeps, and the server bean of the last
 * init. Each getter gives null until RecordSDK.init has set it.
 */
public class ConfigSDK {
    private static final ConfigSDK INSTANCE = new ConfigSDK();
    private String deviceId;
    private ServerBean serverBean;

    public static ConfigSDK instance() {
        return INSTANCE;
    }

    /** Loads the kept device ID, or makes and keeps a new one. */
    public void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences("bdc_record", Context.MODE_PRIVATE);
        deviceId = sp.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            sp.edit().putString("device_id", deviceId).apply();
        }
    }

    public void setServerBean(ServerBean serverBean) {
        this.serverBean = serverBean;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getCusetomerUserId() {
        return serverBean == null ? null : serverBean.customerUserId;
    }

    public String getAdsJson() {
        return serverBean == null ? null : serverBean.adsJson;
    }
}
