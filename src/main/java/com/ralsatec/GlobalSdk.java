/*
 * Fetches two Google Play services device ids without blocking the caller and reports each through
 * IGlobalIDListener.onResult(code, value): "0" with the id on success, "-1" with an empty string
 * on failure. The app set id comes through a Task completion listener. The advertising id is read
 * on a new thread and posted back through a main-looper Handler.
 */
package com.ralsatec;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.torsato.listener.IGlobalIDListener;

/**
 * Reads the device's ad ids from Google Play services: the app set id and the advertising id
 * (GAID). Results arrive on the main thread.
 */
public class GlobalSdk {
    private static final String TAG = "GlobalSdk";
    private static final GlobalSdk INSTANCE = new GlobalSdk();

    public static GlobalSdk getInstance() {
        return INSTANCE;
    }

    public void getAppSetIdLocal(Context context, final IGlobalIDListener listener) {
        AppSet.getClient(context).getAppSetIdInfo().addOnCompleteListener(new OnCompleteListener<AppSetIdInfo>() {
            @Override
            public void onComplete(Task<AppSetIdInfo> task) {
                // getResult() is read only once isSuccessful() is true, since a failed Task throws
                // from it.
                if (task.isSuccessful()) {
                    listener.onResult("0", task.getResult().getId());
                } else {
                    Log.e(TAG, "app set id failed", task.getException());
                    listener.onResult("-1", "");
                }
            }
        });
    }

    /**
     * The advertising id is read off the main thread, as Play services requires.
     */
    public void getGAIDLocal(final Context context, final IGlobalIDListener listener) {
        // Bound to the main looper, so the result reaches the main thread whichever thread called
        // this.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String code = "0";
                String id;
                try {
                    // Any failure, a null info included, is caught and reported as -1 with an
                    // empty id.
                    id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                } catch (Exception e) {
                    Log.e(TAG, "gaid failed", e);
                    code = "-1";
                    id = "";
                }
                // code and id are reassigned above, so they are copied into finals that the posted
                // Runnable can capture.
                final String resultCode = code;
                final String message = id;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(resultCode, message);
                    }
                });
            }
        }).start();
    }
}
