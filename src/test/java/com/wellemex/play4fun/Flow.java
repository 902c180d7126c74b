package com.wellemex.play4fun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belneria.hierarchy.config.ApiConfig;
import com.belneria.hierarchy.model.LoginWay;
import com.games.HZ.SDK.MainSDKConnector;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.AccountPsdLogin;
import com.ralsatec.global.ui.dialog.LoginDialog;
import com.ralsatec.global.utils.CommonUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import standin.GameServer;

/**
 * Drives the program as Android and Unity would under Robolectric: runs the main looper while work on
 * other threads (OkHttp, the stand-in servers) goes on, starts each activity the program asks for,
 * and reads the messages Unity is sent.
 */
public final class Flow {
    /** Unity's receiver of the SDK's messages: each message is this, then JSON. */
    public static final String UNITY = "_GameManager_.SDKCallbackReceiver ";

    private Flow() {
    }

    /** Sets a meta-data value of the app, as its manifest would. */
    public static void meta(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    /** Starts the game server stand-in with the app's ServerBaseUrl on it; no account cached, nobody logged in. */
    public static GameServer gameServer() throws IOException {
        GameServer server = GameServer.start(0);
        meta(ApiConfig.META_BASE_URL, server.baseUrl());
        CommonUtils.removeAllCacheAfterReset(RuntimeEnvironment.getApplication()); // earlier tests share the process
        Global.getInstance().setLoginResult(null);
        return server;
    }

    /** Starts Unity's activity and waits until its init has registered the device at the server. */
    public static Screens startGame(GameServer server) {
        ActivityController<MainSDKConnector> controller = Robolectric.buildActivity(MainSDKConnector.class).setup();
        Screens run = new Screens(controller.get(), controller);
        run.waitFor("the init", () -> server.requests().contains("device_register") ? true : null);
        run.heard = UnityPlayer.sentMessages().size();
        return run;
    }

    /** Installs an app with this package name on the device. */
    public static void install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /** Waits past half a second: LoginFlow refuses a login call within 0.5 s of the last. */
    public static void pause() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static void type(Dialog page, int field, String text) {
        ((TextView) page.findViewById(field)).setText(text);
    }

    /** Taps the button after a pause (see pause()). */
    public static void tap(Dialog page, int button) {
        pause();
        page.findViewById(button).performClick();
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
        return start(intent).get();
    }

    /** Runs the activity that `from` started for a result, and hands its result back to `from`. */
    public static void result(Activity from) {
        ShadowActivity.IntentForResult started = waitFor("an activity started for a result by " + from.getClass().getSimpleName(),
                () -> shadowOf(from).getNextStartedActivityForResult());
        ShadowActivity page = shadowOf(start(started.intent).get());
        shadowOf(from).receiveResult(started.intent, page.getResultCode(), page.getResultIntent());
    }

    /** Creates and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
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
        private final Activity first;
        private int heard = UnityPlayer.sentMessages().size();
        private final List<Activity> live = new ArrayList<>();
        private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
        private final Map<Activity, Activity> callers = new HashMap<>();
        private final List<Intent> forResult = new ArrayList<>();

        /** Starts from a running activity (its controller, when there is one, lets it be destroyed). */
        public Screens(Activity first, ActivityController<? extends Activity> controller) {
            this.first = first;
            live.add(first);
            controllers.put(first, controller);
        }

        /** The Unity activity the run started from. */
        public MainSDKConnector game() {
            return (MainSDKConnector) first;
        }

        /** The activity in front. */
        public Activity front() {
            return live.get(live.size() - 1);
        }

        /** Waits for the latest dialog to be one of this class, showing. */
        public <D extends Dialog> D shown(Class<D> type) {
            return waitFor(type.getSimpleName(), () -> {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.getClass() == type && d.isShowing() ? type.cast(d) : null;
            });
        }

        /** The next message Unity receives, as JSON. */
        public JSONObject unity() throws JSONException {
            String line = waitFor("a message to Unity",
                    () -> UnityPlayer.sentMessages().size() > heard ? UnityPlayer.sentMessages().get(heard) : null);
            heard++;
            if (!line.startsWith(UNITY)) {
                throw new AssertionError(line);
            }
            return new JSONObject(line.substring(UNITY.length()));
        }

        /** How many messages Unity got that unity() has not read. */
        public int unread() {
            return UnityPlayer.sentMessages().size() - heard;
        }

        /** Unity's Login(), after a pause (see pause()). */
        public void login() {
            pause();
            game().Login();
        }

        /** Taps the login way with this channel value on the chooser; returns the chooser. */
        public LoginDialog choose(int way) {
            pause();
            LoginDialog chooser = shown(LoginDialog.class);
            ViewGroup row = chooser.findViewById(R.id.ll_login_way);
            for (int i = 0; i < row.getChildCount(); i++) {
                Object tag = row.getChildAt(i).getTag();
                if (tag instanceof LoginWay && ((LoginWay) tag).getChannelValue() == way) {
                    row.getChildAt(i).performClick();
                    return chooser;
                }
            }
            throw new AssertionError("no login way " + way);
        }

        /** Logs in on the chooser's account page (way 9) with this account and password; returns the page. */
        public AccountPsdLogin signIn(String account, String password) {
            choose(9);
            AccountPsdLogin page = shown(AccountPsdLogin.class);
            type(page, R.id.et_account, account);
            type(page, R.id.et_account_psd, password);
            tap(page, R.id.btn_account_confirm);
            return page;
        }

        /** Runs the looper and the activities until the supplier gives a non-null value (20 s at most). */
        public <T> T waitFor(String what, Supplier<T> supplier) {
            return Flow.waitFor(what, () -> {
                step();
                return supplier.get();
            });
        }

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
                ActivityController<? extends Activity> started = start(next);
                live.add(started.get());
                controllers.put(started.get(), started);
                if (forResult.remove(next)) {
                    callers.put(started.get(), top);
                }
            }
        }
    }
}
