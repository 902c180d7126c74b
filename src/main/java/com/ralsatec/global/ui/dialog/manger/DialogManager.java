package com.ralsatec.global.ui.dialog.manger;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.global.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stack of the SDK's screens per Activity. A screen is shown over the ones already open; when the
 * last one closes, an SDK host activity (BaseActivity) finishes, and its onDestroy delivers the
 * result.
 */
public class DialogManager {
    private static final Map<Activity, List<BaseDialog>> stacks = new HashMap<>();
    /** Set while closing the screens back to the pay layout, which keeps the host open. */
    private static boolean keepHost;

    /** Params handed to a screen's initData. */
    public static class Params<K, V> {
        public final HashMap<K, V> map = new HashMap<>();

        public Params<K, V> put(K key, V value) {
            map.put(key, value);
            return this;
        }

        public Params<K, V> with(K key, V value) {
            return put(key, value);
        }
    }

    public static Params<String, Object> newParams() {
        return new Params<>();
    }

    public static Params<String, Object> params() {
        return newParams();
    }

    public static BaseDialog show(Activity activity, Class<? extends BaseDialog> cls) {
        return show(activity, cls, null, false);
    }

    public static BaseDialog show(Activity activity, Class<? extends BaseDialog> cls, Params<String, Object> params) {
        return show(activity, cls, params, false);
    }

    public static BaseDialog showDialog(Activity activity, Class<? extends BaseDialog> cls, Params<String, Object> params) {
        return show(activity, cls, params, false);
    }

    public static BaseDialog showDialog(Activity activity, Class<? extends BaseDialog> cls, Params<String, Object> params, boolean closeCurrent) {
        return show(activity, cls, params, closeCurrent);
    }

    /**
     * Creates the screen with the activity, hands it the params and shows it on top; with
     * closeCurrent the screen that was on top closes once the new one is up.
     */
    public static BaseDialog show(Activity activity, Class<? extends BaseDialog> cls, Params<String, Object> params, boolean closeCurrent) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        BaseDialog current = top(activity);
        try {
            BaseDialog dialog = cls.getConstructor(Activity.class).newInstance(activity);
            dialog.initData(params == null ? new HashMap<String, Object>() : params.map);
            stack(activity).add(dialog);
            dialog.show();
            if (closeCurrent && current != null) {
                current.close();
            }
            return dialog;
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            return null;
        }
    }

    /** Closes the screen on top. */
    public static void close(Activity activity) {
        BaseDialog current = top(activity);
        if (current != null) {
            current.close();
        }
    }

    /** Closes every screen of the activity. */
    public static void dismissAll(Activity activity) {
        List<BaseDialog> stack = stacks.get(activity);
        if (stack != null) {
            for (BaseDialog dialog : new ArrayList<>(stack)) {
                dialog.close();
            }
        }
    }

    public static void finishAll(Activity activity) {
        dismissAll(activity);
    }

    /** Closes every screen but keeps the host, so the pay layout under them shows again. */
    public static void backToPay(Activity activity) {
        keepHost = true;
        try {
            dismissAll(activity);
        } finally {
            keepHost = false;
        }
    }

    static synchronized void remove(BaseDialog dialog) {
        List<BaseDialog> stack = stacks.get(dialog.activity);
        if (stack == null || !stack.remove(dialog) || !stack.isEmpty()) {
            return;
        }
        stacks.remove(dialog.activity);
        if (!keepHost && dialog.activity instanceof BaseActivity && !dialog.activity.isFinishing()) {
            dialog.activity.finish();
        }
    }

    private static synchronized List<BaseDialog> stack(Activity activity) {
        List<BaseDialog> stack = stacks.get(activity);
        if (stack == null) {
            stack = new ArrayList<>();
            stacks.put(activity, stack);
        }
        return stack;
    }

    private static synchronized BaseDialog top(Activity activity) {
        List<BaseDialog> stack = stacks.get(activity);
        return stack == null || stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    // Host activity lifecycle, forwarded by HgActivity.

    public static void onResume(Activity activity) {
        for (BaseDialog dialog : snapshot(activity)) {
            dialog.onResume();
        }
    }

    public static void onConfigurationChanged(Activity activity, Configuration configuration) {
        for (BaseDialog dialog : snapshot(activity)) {
            dialog.onConfigurationChanged(configuration);
        }
    }

    /** The host is going away: its screens close and are told so. */
    public static void onDestroy(Activity activity) {
        for (BaseDialog dialog : snapshot(activity)) {
            dialog.onDestroy();
            dialog.close();
        }
        stacks.remove(activity);
    }

    // No screen takes these yet.

    public static void onPause(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    private static synchronized List<BaseDialog> snapshot(Activity activity) {
        List<BaseDialog> stack = stacks.get(activity);
        return stack == null ? new ArrayList<BaseDialog>() : new ArrayList<>(stack);
    }
}
