// Stand-in for the AppsFlyer SDK (attribution and in-app events): no server; it keeps every event
// it was sent, so a run can read them.
package com.appsflyer;

import android.content.Context;

import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLinkListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** One logged event: its name and values. */
    public static class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    private String devKey;
    private String appInviteOneLink;
    private String uid;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void start(Context context) {
    }

    public void setCollectIMEI(boolean collect) {
    }

    public void setCollectAndroidID(boolean collect) {
    }

    public void setMinTimeBetweenSessions(int seconds) {
    }

    public void setAppInviteOneLink(String templateId) {
        this.appInviteOneLink = templateId;
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
    }

    public void enableTCFDataCollection(boolean enable) {
    }

    public void setDebugLog(boolean debug) {
    }

    /** Keeps the event; error 41 when no dev key was given, as the SDK reports it. */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
        if (devKey == null) {
            if (listener != null) listener.onError(41, "No dev key");
            return;
        }
        events.add(new Event(eventName, eventValues == null ? new HashMap<String, Object>() : new HashMap<>(eventValues)));
        if (listener != null) listener.onSuccess();
    }

    /** The install id: "<first use millis>-<random>", made once. */
    public synchronized String getAppsFlyerUID(Context context) {
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
        }
        return uid;
    }

    public void setCustomerUserId(String id) {
    }

    // What a run can read.
    public List<Event> loggedEvents() {
        return new ArrayList<>(events);
    }

    /** The OneLink template id, for LinkGenerator. */
    public String appInviteOneLink() {
        return appInviteOneLink;
    }
}
