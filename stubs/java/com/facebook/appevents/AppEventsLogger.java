// Stand-in for Facebook app events: no server; it keeps every logged event, so a run can read them.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
    /** One logged event: name, value to sum (null if none) and a copy of the parameters. */
    public static class Event {
        public final String name;
        public final Double valueToSum;
        public final Bundle parameters;

        Event(String name, Double valueToSum, Bundle parameters) {
            this.name = name;
            this.valueToSum = valueToSum;
            this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
        }
    }

    private static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    public static void activateApp(Application application) {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        events.add(new Event(eventName, null, parameters));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        events.add(new Event(eventName, valueToSum, parameters));
    }

    // What a run can read.
    public static List<Event> loggedEvents() {
        return new ArrayList<>(events);
    }
}
