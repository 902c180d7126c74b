package com.belneria.hierarchy.analytics;

import android.content.Context;

import com.ralsatec.RalsaTec;

import org.json.JSONObject;

/**
 * Analytics events of the account SDK. An event has a name and arguments: with an odd number of
 * arguments the first is the event's action, the rest are key/value pairs. Errors add "error".
 * Every event goes to the hub's track.
 */
public class Analytics {

    public static void logEvent(Context context, String event, Object... args) {
        send(context, event, args, null);
    }

    public static void logError(Context context, String event, String action, Throwable e) {
        send(context, event, new Object[]{action}, e);
    }

    public static void logErrorEvent(Context context, String event, Throwable e, Object... kv) {
        send(context, event, kv, e);
    }

    public static void logEventWithException(Context context, String event, String action, Throwable e, Object... kv) {
        send(context, event, withAction(action, kv), e);
    }

    public static void logRetryEvent(Context context, String event, String action, Object... kv) {
        send(context, event, withAction(action, kv), null);
    }

    private static Object[] withAction(String action, Object[] kv) {
        Object[] args = new Object[kv.length + 1];
        args[0] = action;
        System.arraycopy(kv, 0, args, 1, kv.length);
        return args;
    }

    private static void send(Context context, String event, Object[] args, Throwable e) {
        JSONObject json = new JSONObject();
        try {
            int i = 0;
            if (args.length % 2 == 1) {
                json.put("action", args[0]);
                i = 1;
            }
            for (; i + 1 < args.length; i += 2) {
                json.put(String.valueOf(args[i]), args[i + 1]);
            }
            if (e != null) {
                json.put("error", String.valueOf(e));
            }
        } catch (Exception ignored) {
        }
        RalsaTec.getInstance().track(context, event, json.toString());
    }
}
