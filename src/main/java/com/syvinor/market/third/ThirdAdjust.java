/*
 * Sends analytics events and purchase revenue to the Adjust SDK as one BaseThird channel. init
 * reads the app token from the extras map, picks sandbox or production from the MarketSDK config
 * and starts Adjust. sendEvent and logPurchase each build an AdjustEvent, copy any Bundle entries
 * into it as string callback parameters, and pass it to Adjust.trackEvent. The activity lifecycle
 * hooks and the valued sendEvent do nothing. Every active method catches its own exceptions and
 * only logs them, so a failing Adjust call never reaches the caller.
 */
package com.syvinor.market.third;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.syvinor.market.MarketSDK;
import com.syvinor.market.MkConfig;
import com.syvinor.market.global.Global;
import com.syvinor.market.utils.Logger;
import com.syvinor.market.utils.StringUtils;

import java.util.Map;
import java.util.Set;

public class ThirdAdjust extends BaseThird {
    public ThirdAdjust(Context context) {
        super(context);
    }

    @Override
    void init(Map<String, Object> extras) {
        try {
            Object adjust_app_token = extras != null ? extras.get("adjust_app_token") : null;
            String appToken = null;
            // The token is used only when it is a String. A missing key, a null extras map or a
            // value of another type all leave appToken null, and init returns early.
            if (adjust_app_token != null && adjust_app_token instanceof String) {
                appToken = (String) adjust_app_token;
            }
            if (StringUtils.isBlank(appToken)) {
                Logger.e("Not config adjust app token");
                return;
            }
            // Sandbox unless a config is present and not in debug mode
            String adjustEnvironment = AdjustConfig.ENVIRONMENT_SANDBOX;
            MkConfig mkConfig = MarketSDK.getConfig();
            if (mkConfig != null && !mkConfig.isDebug()) {
                adjustEnvironment = AdjustConfig.ENVIRONMENT_PRODUCTION;
            }
            AdjustConfig config = new AdjustConfig(getContext(), appToken, adjustEnvironment);
            // Verbose logging is switched on in both sandbox and production.
            config.setLogLevel(LogLevel.VERBOSE);
            Application application = Global.getInstance().getApplication();
            // The process name is the application's package name, or an empty string when Global
            // has no Application yet.
            config.setProcessName(application != null ? application.getPackageName() : "");
            config.enableSendingInBackground();
            Adjust.initSdk(config);
        }catch (Exception e) {
            Logger.d("ThirdAdjust init exception " + e.toString());
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void sendEvent(String eventname, Bundle event) {
        try {
            AdjustEvent adjustEvent = new AdjustEvent(eventname);
            // A null bundle and an empty bundle both give an event with no callback parameters,
            // and that event is still tracked.
            Set<String> keyset = (event == null || event.isEmpty()) ? null : event.keySet();
            if (keyset != null && !keyset.isEmpty()) {
                for (String key : keyset) {
                    Object value = event.get(key);
                    // Each value is stored through toString, so an int 3 becomes "3". A null value
                    // becomes "" so its key is kept.
                    adjustEvent.addCallbackParameter(key, value != null ? value.toString(): "");
                }
            }
            Logger.d("send adjust event: eventname=" + eventname + ", event=" + (event == null ? "null" : event.toString()));
            Adjust.trackEvent(adjustEvent);
        } catch (Exception e) {
            Logger.d("ThirdAdjust sendEvent exception " + e.toString());
        }
    }

    @Override
    public void sendEvent(String eventname, Double value, Bundle event) {

    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.ADJUST;
    }

    @Override
    public void logPurchase(String orderId, double amount, String currency) {
        try {
            // The event token comes from the global config's third-party extras and is converted
            // with String.valueOf. The orderId is only logged and is not attached to the event.
            String eventToken = String.valueOf(Global.getInstance().getConfig().getThirdExtra("adjust_charge_event_token"));
            Logger.d("adjust logPurchase orderId:" + orderId + "," + "amount:" + amount + "," + "currency:" + currency + "," + "purchaseToken:" + eventToken);
            AdjustEvent aEvent = new AdjustEvent(eventToken);
            aEvent.setRevenue(amount, currency);
            Adjust.trackEvent(aEvent);
        } catch (Exception e) {
            Logger.d("ThirdAdjust logPurchase exception " + e.toString());
        }
    }

    @Override
    public void logPurchase(Bundle event, String orderId, double amount, String currency) {
        try {
            String eventToken = String.valueOf(Global.getInstance().getConfig().getThirdExtra("adjust_charge_event_token"));
            Logger.d("adjust logPurchase orderId:" + orderId + "," + "amount:" + amount + "," + "currency:" + currency + "," + "purchaseToken:" + eventToken);
            AdjustEvent aEvent = new AdjustEvent(eventToken);
            aEvent.setRevenue(amount, currency);
            Set<String> keyset = (event == null || event.isEmpty()) ? null : event.keySet();
            if (keyset != null && !keyset.isEmpty()) {
                for (String key : keyset) {
                    Object value = event.get(key);
                    aEvent.addCallbackParameter(key, value != null ? value.toString(): "");
                }
            }
            Adjust.trackEvent(aEvent);
        } catch (Exception e) {
            Logger.d("ThirdAdjust logPurchase exception " + e.toString());
        }
    }
}
