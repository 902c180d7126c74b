/*
 * Carries out the confirmed exit. It first reports success to the caller, then finishes the
 * activity. It then kills every running process of this app and finally its own process before
 * exiting the VM.
 */
package com.quaratia.fair.sdk.otherlogin.exit.action;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.quaratia.fair.sdk.otherlogin.common.api.manager.callback.ExitCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExitAction {

    private static volatile ExitAction mInstance = null;

    public static synchronized ExitAction getInstance() {
        if (mInstance == null) {
            synchronized (ExitAction.class) {
                if (mInstance == null) {
                    mInstance = new ExitAction();
                }
            }
        }
        return mInstance;
    }

    /**
     * onSuccess runs before the processes are killed, so any work the callback needs must finish
     * synchronously inside it.
     */
    public void doExit(Activity activity, ExitCallback exitCallback) {
        exitCallback.onSuccess();
        exitGameProcess(activity);
    }

    /**
     * 退出主进程(多进程全部退出)
     */
    private void exitGameProcess(Activity mActivity) {
        try {
            ArrayList<Integer> pidList = new ArrayList();
            Iterator<ActivityManager.RunningAppProcessInfo> it = getActivities(mActivity);
            if (it != null) {
                String pkname = mActivity.getPackageName();
                while (it.hasNext()) {
                    ActivityManager.RunningAppProcessInfo appProcess = it.next();
                    // For package com.a.b, this matches com.a.b and com.a.b:push but not com.a.b2.
                    // The calling process also matches, so the loop below may end it before the
                    // remaining pids are killed.
                    if (appProcess.processName.equals(pkname) || appProcess.processName.startsWith(pkname + ":")) {
                        pidList.add(appProcess.pid);
                    }
                }
            }
            // The activity is finished before any process is killed.
            if (!mActivity.isFinishing())
                mActivity.finish();

            for (int pid : pidList) {
                // Entries with pid 0 are skipped.
                if (pid != 0) {
                    android.os.Process.killProcess(pid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //kill主进程(多进程全部退出)
            android.os.Process.killProcess(android.os.Process.myPid());
            // The finally block runs even after an exception, so the app always ends.
            // System.exit(0) is a second way to stop the VM if killProcess returns.
            System.exit(0);
        }
    }

    /**
     * Returns null for a null or empty process list. The caller then skips the pid scan and goes
     * straight to finishing the activity and killing itself.
     */
    private Iterator<ActivityManager.RunningAppProcessInfo> getActivities(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.iterator();
    }
}
