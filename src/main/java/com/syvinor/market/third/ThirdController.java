/*
 * A static list of channel adapters, rebuilt by init, routes every market call. Calls naming one
 * channel go to the first adapter whose getChannel matches, calls taking a list go to each adapter
 * whose channel is in it, and lifecycle calls go to every adapter. Before init the list is empty,
 * so every call does nothing and lookups give null.
 */
package com.syvinor.market.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syvinor.market.MkConfig;
import com.syvinor.market.third.interfaces.IThird;
import com.syvinor.market.third.interfaces.OnResultListener;
import com.syvinor.market.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one adapter per enabled channel and hands each call to the adapters of the channels asked
 * for. UNIFIED and APPMETRICA have no adapter, so calls for them reach nothing.
 */
public class ThirdController {
    /**
     * init replaces the whole list instead of editing it, so a loop already running keeps
     * iterating the old list.
     */
    private static List<IThird> thirds = new ArrayList<>();

    public static List<ThirdChannel> getThirdChannels(MkConfig config) {
        // A copy, so changing the returned list leaves the config's channels unchanged.
        return new ArrayList<>(config.getThirdChannels());
    }

    /**
     * Creates the adapters of the enabled channels and initialises each with the config's extras.
     */
    public static void init(Context context, MkConfig config, List<ThirdChannel> channels) {
        List<IThird> list = new ArrayList<>();
        // The given order is kept, so start and the broadcasts reach adapters in that order; a
        // channel listed twice gets two adapters, and get returns the first.
        for (ThirdChannel channel : channels) {
            BaseThird third;
            switch (channel) {
                case APPSFLYER:
                    third = new ThirdAppsflyer(context);
                    break;
                case ADJUST:
                    third = new ThirdAdjust(context);
                    break;
                case FACEBOOK:
                    third = new ThirdFacebook(context);
                    break;
                case FIREBASE:
                    third = new ThirdFirebase(context);
                    break;
                default:
                    // UNIFIED and APPMETRICA end up here and are skipped with a debug log, and
                    // init goes on with the rest.
                    Logger.d("no adapter for channel " + channel.getTag());
                    continue;
            }
            // Each adapter receives the config's whole extras map, not a per-channel subset.
            third.init(config.getThirdExtras());
            list.add(third);
        }
        // Assigned only after every adapter is built and initialised; if one init throws, the
        // previous list stays in place.
        thirds = list;
    }

    /**
     * No Admob CMP plugin ships with this app.
     */
    public static boolean admobCmpPluginExist() {
        return false;
    }

    /**
     * Consent would come from the Admob CMP plugin; without one the channels start at once.
     */
    public static void setAdmobCmpProxyConsentListener(Context context) {
        start();
    }

    public static void start() {
        // Nothing records that start ran, so a second call runs each adapter's start again.
        for (IThird third : thirds) {
            third.start();
        }
    }

    /**
     * Linear search that returns the first adapter for the channel, or null when there is none, as
     * for UNIFIED or before init.
     */
    private static IThird get(ThirdChannel channel) {
        for (IThird third : thirds) {
            if (third.getChannel() == channel) {
                return third;
            }
        }
        return null;
    }

    public static void sendEventThird(String eventName, Bundle bundle, List<ThirdChannel> channels) {
        for (IThird third : thirds) {
            // Membership is tested with contains on the caller's list, so a null list throws
            // NullPointerException once any adapter exists; an empty list sends nothing.
            if (channels.contains(third.getChannel())) {
                third.sendEvent(eventName, bundle);
            }
        }
    }

    public static void sendEventThird(ThirdChannel channel, String eventName, Double value, Bundle bundle) {
        IThird third = get(channel);
        if (third != null) {
            third.sendEvent(eventName, value, bundle);
        }
    }

    public static Bundle getData(Activity activity, ThirdChannel channel) {
        IThird third = get(channel);
        // Null when the channel has no adapter, so callers must check before reading the Bundle.
        return third == null ? null : third.getData(activity);
    }

    public static void getUrl(Activity activity, ThirdChannel channel, Bundle bundle, OnResultListener listener) {
        IThird third = get(channel);
        if (third != null) {
            // With no adapter the listener is never called, neither onSuccess nor onError, so a
            // caller waiting on it gets no answer.
            third.getUrl(activity, bundle, listener);
        }
    }

    public static void logPurchase(ThirdChannel channel, String orderId, double amount, String currency) {
        IThird third = get(channel);
        if (third != null) {
            third.logPurchase(orderId, amount, currency);
        }
    }

    /**
     * Routes like the list form of sendEventThird: every adapter whose channel is listed logs the
     * purchase.
     */
    public static void logPurchaseThird(String orderId, double amount, String currency, List<ThirdChannel> channels) {
        for (IThird third : thirds) {
            if (channels.contains(third.getChannel())) {
                third.logPurchase(orderId, amount, currency);
            }
        }
    }

    /**
     * Same as the form above, but each adapter also gets the extra Bundle.
     */
    public static void logPurchaseThird(Bundle bundle, String orderId, double amount, String currency, List<ThirdChannel> channels) {
        for (IThird third : thirds) {
            if (channels.contains(third.getChannel())) {
                third.logPurchase(bundle, orderId, amount, currency);
            }
        }
    }

    /**
     * Lifecycle calls go to every adapter whatever its channel, in the order init built them.
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        for (IThird third : thirds) {
            third.onCreate(activity, savedInstanceState);
        }
    }

    public static void onStart(Activity activity) {
        for (IThird third : thirds) {
            third.onStart(activity);
        }
    }

    public static void onResume(Activity activity) {
        for (IThird third : thirds) {
            third.onResume(activity);
        }
    }

    public static void onRestart(Activity activity) {
        for (IThird third : thirds) {
            third.onRestart(activity);
        }
    }

    public static void onPause(Activity activity) {
        for (IThird third : thirds) {
            third.onPause(activity);
        }
    }

    public static void onStop(Activity activity) {
        for (IThird third : thirds) {
            third.onStop(activity);
        }
    }

    public static void onDestroy(Activity activity) {
        for (IThird third : thirds) {
            third.onDestroy(activity);
        }
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        for (IThird third : thirds) {
            third.onNewIntent(activity, intent);
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (IThird third : thirds) {
            third.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (IThird third : thirds) {
            third.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }
}
