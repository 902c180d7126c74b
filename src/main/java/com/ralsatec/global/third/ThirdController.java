/*
 * Runs third-party logins and keeps one channel object per activity and login way. loginThird
 * looks the pair up in a shared list, or builds it by reflection from the channel's class name and
 * inits it with the app's meta-data, then calls login on it. The activity forwards its results and
 * lifecycle events, which go to every channel object of that activity; onDestroy also drops them
 * from the list. All list access holds the class lock.
 */
package com.ralsatec.global.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the login ways. Each way's channel object is made for the activity that starts it (class
 * named by ThirdChannel, inited with the app's meta-data) and kept until that activity is
 * destroyed; the activity hands its results and lifecycle on to it here.
 */
public class ThirdController {
    private static final String TAG = "hgsdk.ThirdController";
    /**
     * Guarded by the ThirdController class lock: the synchronized static methods take it, and
     * onDestroy takes it explicitly for removal.
     */
    private static final List<BaseThird> sThirds = new ArrayList<>();

    public static void loginThird(Activity activity, ThirdChannel channel, OnLoginListener listener) {
        BaseThird third = get(activity, channel);
        // get returns null when the class is absent or cannot be built or inited.
        if (third == null) {
            listener.onLoginFailed(channel, "login type not supported: " + channel.getTag());
            return;
        }
        third.login(listener);
    }

    private static synchronized BaseThird get(Activity activity, ThirdChannel channel) {
        for (BaseThird third : sThirds) {
            // Matched by activity identity and channel, so a second login from the same activity
            // reuses the object and init runs only once.
            if (third.getActivity() == activity && third.getChannel() == channel) {
                return third;
            }
        }
        try {
            // Needs a public constructor taking an Activity; a missing class, missing constructor,
            // failing constructor or failing init all end in the catch and return null.
            BaseThird third = (BaseThird) Class.forName(channel.getClassName())
                    .getConstructor(Activity.class).newInstance(activity);
            third.init(settings(activity));
            // Added only after init returns, so a failed init leaves nothing cached and the next
            // call tries again.
            sThirds.add(third);
            return third;
        } catch (Exception e) {
            Logger.e(TAG, "no channel " + channel + ": " + e);
            return null;
        }
    }

    /** The app's manifest meta-data, every value as text. */
    public static Map<String, Object> settings(Context context) {
        Map<String, Object> map = new HashMap<>();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                for (String key : metaData.keySet()) {
                    // Every value is turned into text: an integer 123 becomes "123", and true
                    // becomes "true".
                    map.put(key, String.valueOf(metaData.get(key)));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On this failure the map is returned empty.
            Logger.e(TAG, "no app info");
        }
        return map;
    }

    /**
     * Returns a copy, so the forwarding loops run outside the lock and onDestroy can remove
     * entries while walking it.
     */
    private static synchronized List<BaseThird> of(Activity activity) {
        List<BaseThird> list = new ArrayList<>();
        for (BaseThird third : sThirds) {
            if (third.getActivity() == activity) {
                list.add(third);
            }
        }
        return list;
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (BaseThird third : of(activity)) {
            third.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (BaseThird third : of(activity)) {
            third.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        for (BaseThird third : of(activity)) {
            third.onNewIntent(intent);
        }
    }

    public static void onPause(Activity activity) {
        for (BaseThird third : of(activity)) {
            third.onPause();
        }
    }

    public static void onResume(Activity activity) {
        for (BaseThird third : of(activity)) {
            third.onResume();
        }
    }

    public static void onDestroy(Activity activity) {
        for (BaseThird third : of(activity)) {
            // The channel's own cleanup runs before it is dropped from the list.
            third.onDestroy();
            synchronized (ThirdController.class) {
                sThirds.remove(third);
            }
        }
    }
}
