package com.wellemex.play4fun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Drives the program as Android would under Robolectric: runs the main looper while work on other
 * threads (OkHttp, the stand-in servers) goes on, and starts each activity the program asks for.
 */
public final class Flow {
    private Flow() {
    }

    /** Idles the main looper until the supplier gives a non-null value, or fails after 20 s. */
    public static <T> T waitFor(String what, Supplier<T> supplier) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = supplier.get();
            if (value != null) {
                return value;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Waits for the activity to start another one and returns that activity, created and resumed. */
    public static Activity next(Activity from) {
        Intent intent = waitFor("an activity started by " + from.getClass().getSimpleName(),
                () -> shadowOf(from).getNextStartedActivity());
        return start(intent);
    }

    /** Runs the activity that `from` started for a result, and hands its result back to `from`. */
    public static void result(Activity from) {
        ShadowActivity.IntentForResult started = waitFor("an activity started for a result by " + from.getClass().getSimpleName(),
                () -> shadowOf(from).getNextStartedActivityForResult());
        ShadowActivity page = shadowOf(start(started.intent));
        shadowOf(from).receiveResult(started.intent, page.getResultCode(), page.getResultIntent());
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Gives the data folder the free space a real device would have (Robolectric reports none). */
    public static void freeSpace(File dir, long bytes) {
        ShadowStatFs.registerStats(dir, (int) (bytes / 4096) * 2, (int) (bytes / 4096), (int) (bytes / 4096));
    }

    /**
     * The activities of a run: each one the program starts is created and resumed, each one it
     * finishes is destroyed, as Android would do while the main looper runs.
     */
    public static final class Screens {
        private final List<Activity> live = new ArrayList<>();
        private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
        private final Map<Activity, Activity> callers = new HashMap<>();
        private final List<Intent> forResult = new ArrayList<>();

        /** Starts from a running activity (its controller, when there is one, lets it be destroyed). */
        public Screens(Activity first, ActivityController<? extends Activity> controller) {
            live.add(first);
            controllers.put(first, controller);
        }

        /** Runs the looper and the activities until the supplier gives a non-null value (20 s at most). */
        public <T> T waitFor(String what, Supplier<T> supplier) {
            return Flow.waitFor(what, () -> {
                step();
                return supplier.get();
            });
        }

        @SuppressWarnings("unchecked")
        private void step() {
            for (Activity a : new ArrayList<>(live)) {
                ActivityController<? extends Activity> c = controllers.get(a);
                if (a.isFinishing() && c != null) {
                    c.pause().stop().destroy();
                    live.remove(a);
                    Activity caller = callers.remove(a);
                    if (caller != null) { // its result goes back to the activity that asked for it
                        shadowOf(caller).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    }
                }
            }
            Intent next;
            while (!live.isEmpty() && (next = shadowOf(live.get(0)).getNextStartedActivity()) != null) {
                Activity top = live.get(live.size() - 1); // the activity in front started it
                ShadowActivity.IntentForResult asked;
                while ((asked = shadowOf(top).getNextStartedActivityForResult()) != null) {
                    forResult.add(asked.intent);
                }
                if (next.getComponent() == null) {
                    continue; // an activity of another app (browser, store): nothing to run here
                }
                try {
                    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    ActivityController<? extends Activity> started = Robolectric.buildActivity(type, next).setup();
                    live.add(started.get());
                    controllers.put(started.get(), started);
                    if (forResult.remove(next)) {
                        callers.put(started.get(), top);
                    }
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }
}
