package com.belneria.hierarchy.login2;

import java.util.HashMap;
import java.util.Map;

/**
 * Time of the last start of an action, to refuse a second login started within 0.5 s, and the
 * time each stage was last reached.
 */
public class LoginStateHelper {
    public enum Action {LOGIN}

    public enum Stage {LOGIN}

    private static final long MIN_INTERVAL = 500;
    private static final Map<Action, Long> lastStart = new HashMap<>();
    private static final Map<Stage, Long> reached = new HashMap<>();

    /** True when the action started less than 0.5 s ago; otherwise records this start. */
    public static synchronized boolean isTooFrequent(Action action) {
        long now = System.currentTimeMillis();
        Long last = lastStart.get(action);
        if (last != null && now - last < MIN_INTERVAL) {
            return true;
        }
        lastStart.put(action, now);
        return false;
    }

    /** Lets the action start again at once. */
    public static synchronized void reset(Action action) {
        lastStart.remove(action);
    }

    public static synchronized void record(Stage stage) {
        reached.put(stage, System.currentTimeMillis());
    }
}
