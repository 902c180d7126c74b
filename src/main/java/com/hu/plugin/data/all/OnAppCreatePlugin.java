package com.hu.plugin.data.all;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;
import com.syvinor.market.MarketSDK;
import com.syvinor.market.MkConfig;
import com.syvinor.market.third.ThirdChannel;
import com.syvinor.market.third.interfaces.OnTrackEventListener;

import org.json.JSONObject;

/**
 * At app create (param[0] is the Application): builds the market config from the manifest
 * meta-data, starts the market SDK, and fills DataSDK's channel list and Adjust name map.
 * Meta-data: market_channels (tags, comma separated), the channel keys below, and
 * adjust_event_json (event name to Adjust token).
 */
public class OnAppCreatePlugin implements IPluginListener {
    private static final String[] EXTRAS = {"af_dev_key", "template_id", "fb_app_id", "adjust_app_token",
            "adjust_charge_event_token", "is_fb_track_purchase_event"};

    @Override
    public void invokePlugin(Object... param) {
        try {
            Log.d(PluginManager.TAG, "=>OnAppCreatePlugin");
            final Application application = (Application) param[0];
            Bundle meta = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            MkConfig config = new MkConfig();
            for (String tag : meta.getString("market_channels", "").split(",")) {
                for (ThirdChannel channel : ThirdChannel.values()) {
                    if (channel.getTag().equals(tag.trim())) {
                        config.addThirdChannel(channel);
                    }
                }
            }
            for (String key : EXTRAS) {
                // Numeric-looking values come out of the manifest as numbers; the channels read strings.
                Object value = meta.get(key);
                if (value != null) {
                    config.putThirdExtra(key, value instanceof Boolean ? value : String.valueOf(value));
                }
            }
            MarketSDK.setOnTrackEventListener(new OnTrackEventListener() {
                @Override
                public void onTrackEvent(String eventName, String jsonStr) {
                    TrackEvent.track(application, eventName, jsonStr);
                }
            });
            MarketSDK.init(application, config);
            DataSDK.thirdChannels = config.getThirdChannels();
            DataSDK.adjustEventJson = new JSONObject(meta.getString("adjust_event_json", "{}"));
            Log.d(PluginManager.TAG, "<=OnAppCreatePlugin");
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
