// Stand-in for the Adjust SDK (attribution and events): no server; it keeps every tracked event,
// so a run can read them.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Adjust {
    private static final List<AdjustEvent> events = Collections.synchronizedList(new ArrayList<AdjustEvent>());
    private static AdjustConfig config;

    public static void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    /** Kept only once the SDK is initialised, as the SDK drops events before that. */
    public static void trackEvent(AdjustEvent event) {
        if (config != null) events.add(event);
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    // What a run can read.
    public static List<AdjustEvent> trackedEvents() {
        return new ArrayList<>(events);
    }
}
