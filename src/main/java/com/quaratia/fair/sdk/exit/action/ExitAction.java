/*
 * Ends the whole application on request. The exit callback is notified first. Then every process
 * belonging to the app's package is collected, the given Activity is finished and those processes
 * are killed. Finally the current process is killed and the VM exits.
 */
package com.quaratia.fair.sdk.exit.action;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.quaratia.fair.sdk.api.manager.callback.ExitCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExitAction {

	private static volatile ExitAction mInstance;
	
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
	
	public void doExit(Activity activity, ExitCallback exitCallback) {
		// The callback must run before exitGameProcess, because that method's finally block ends
		// the process and nothing after it runs.
		exitCallback.onSuccess();
		exitGameProcess(activity);
	}
	
	/**
	 * 结束进程
	 */
	
	private void exitGameProcess(Activity activity){
        ArrayList<Integer> pidList = new ArrayList<Integer>();
        try {  
            Iterator<ActivityManager.RunningAppProcessInfo> iterator =  
            		getActivities(activity);  
            if(iterator!=null){  
                String pkgName = activity.getPackageName();  
                for(;iterator.hasNext();){  
                    ActivityManager.RunningAppProcessInfo appProcess = iterator.next();  
                    // Matches the package itself or its named sub-processes. For package com.a,
                    // both com.a and com.a:remote match but com.ab does not, because the suffix
                    // must start with a colon.
                    if(appProcess.processName.equals(pkgName) || appProcess.processName.startsWith(pkgName + ":")){  
                        pidList.add(appProcess.pid);  
                    }  
                }  
            }  
            if(!activity.isFinishing()){  
                activity.finish();  
            }  
            for(int pid:pidList){  
                // A pid of 0 is skipped rather than passed to killProcess.
                if(pid!=0){  
                    android.os.Process.killProcess(pid);  
                }  
            }  
        } catch (Exception e) {
            e.printStackTrace();
        }finally {  
       	    // This runs even when collecting or killing threw, so the current process is always
       	    // killed and System.exit is always reached.
       	    android.os.Process.killProcess(android.os.Process.myPid());  
       	    System.exit(0);
        }  
    }
	
	private Iterator<ActivityManager.RunningAppProcessInfo> getActivities(Context context){  
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
        List<ActivityManager.RunningAppProcessInfo> list =  
        		am.getRunningAppProcesses();  
        // Returns null for a null or empty process list, which the caller checks before iterating.
        if(list!=null && !list.isEmpty()){  
            return list.iterator();  
        }  
        return null;  
    } 

}
