/*
 * Keeps one list of full-screen layouts per activity and makes the last one the activity's content
 * view. show builds a layout through its Activity constructor, hands it the params, inflates it,
 * then pushes it and sets it as content. remove pops a layout, restores the new top as content,
 * and finishes a BaseActivity host once none remain. Back presses go to the top layout, and
 * onDestroy drops the activity's list after telling each layout.
 */
package com.ralsatec.global.ui.layout.manager;

import android.app.Activity;
import android.content.Intent;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.global.BaseActivity;
import com.ralsatec.global.ui.dialog.manger.DialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stack of full-screen SDK screens per activity, beside DialogManager's dialogs: the top one is
 * the activity's content; when the last one closes, an SDK host activity (BaseActivity) finishes.
 */
public class LayoutManager {
    /**
     * An activity's entry is removed when its last layout closes or when the activity is
     * destroyed.
     */
    private static final Map<Activity, List<BaseLayout>> stacks = new HashMap<>();

    public static DialogManager.Params<String, Object> params() {
        return DialogManager.newParams();
    }

    /**
     * Returns null for a null or finishing activity, or when building the layout throws.
     */
    public static BaseLayout show(Activity activity, Class<? extends BaseLayout> cls, DialogManager.Params<String, Object> params) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        try {
            // The layout class needs a public constructor taking an Activity. Any exception is
            // logged and nothing is pushed.
            BaseLayout layout = cls.getConstructor(Activity.class).newInstance(activity);
            layout.initData(params == null ? new HashMap<String, Object>() : params.map);
            // Inflation and initViews run before the push, so a layout that throws there never
            // enters the stack.
            layout.create();
            stack(activity).add(layout);
            // The new layout replaces the previous one as content, but the previous one stays in
            // the list underneath.
            activity.setContentView(layout);
            return layout;
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            return null;
        }
    }

    static synchronized void remove(BaseLayout layout) {
        List<BaseLayout> stack = stacks.get(layout.activity);
        // A layout that is not in the list, for example one already closed, is ignored, so closing
        // twice has no effect.
        if (stack == null || !stack.remove(layout)) {
            return;
        }
        if (!stack.isEmpty()) {
            // With a stack of [A, B], closing B makes A the content again.
            layout.activity.setContentView(stack.get(stack.size() - 1));
            return;
        }
        stacks.remove(layout.activity);
        // Only SDK host activities are finished. Any other activity keeps its current content
        // view.
        if (layout.activity instanceof BaseActivity && !layout.activity.isFinishing()) {
            layout.activity.finish();
        }
    }

    /** Hands back to the top screen; false when the activity shows none. */
    public static boolean onBackPressed(Activity activity) {
        BaseLayout top = top(activity);
        // False tells the caller that no layout took the back press, so the caller handles it
        // itself.
        if (top == null) {
            return false;
        }
        top.onBackPressed();
        return true;
    }

    /** The host is going away: its screens are told so and dropped. */
    public static void onDestroy(Activity activity) {
        List<BaseLayout> stack;
        synchronized (LayoutManager.class) {
            // The list is taken out under the class lock, and the onDestroy calls run outside it.
            stack = stacks.remove(activity);
        }
        if (stack != null) {
            for (BaseLayout layout : stack) {
                // Layouts are told but not closed, so remove does not run and the activity is not
                // finished from here.
                layout.onDestroy();
            }
        }
    }

    // No screen takes these yet.

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    private static synchronized List<BaseLayout> stack(Activity activity) {
        List<BaseLayout> stack = stacks.get(activity);
        if (stack == null) {
            stack = new ArrayList<>();
            stacks.put(activity, stack);
        }
        return stack;
    }

    private static synchronized BaseLayout top(Activity activity) {
        List<BaseLayout> stack = stacks.get(activity);
        return stack == null || stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }
}
