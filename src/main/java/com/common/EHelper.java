/*
 * Passes the native library directory, a stored redirect path, the package name and the app's
 * version name to the native initPath, with its debug flag set to true. The redirect path is kept
 * in the private "HotUpdate" preferences under "RedirectPath". Saving it uses the Activity held in
 * the static field, so InitEinterpreter or setActivity must run first.
 */
package com.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class EHelper {

    protected static Activity mActivity;

    public static void InitEinterpreter (Activity activity){
        mActivity=activity;
        getAPPVersionCodeFromAPP(activity);
        String RedirectPath=getStoredRedirectPath(activity);
        String APPVersionCodeFromAPP = getAPPVersionCodeFromAPP(activity);

        EHelper.initPath(activity.getApplicationInfo().nativeLibraryDir,RedirectPath,activity.getApplicationInfo().packageName,APPVersionCodeFromAPP,true);
    }
    public static native void initPath(String PATH,String RedirectPath,String PACKAGENAME,String VerCode,boolean bDebug);

    public static String getAPPVersionCodeFromAPP(Activity activity) {
        // Returned unchanged if the package lookup throws.
        String sVersion = "0.0.0";
        PackageManager packageManager = activity.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            // This is the versionName string, not the numeric version code.
            sVersion = packageInfo.versionName;
            System.out.println("Game APK Version"+sVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  sVersion;
    }

    public static String getStoredRedirectPath(Activity activity) {
        SharedPreferences sharedPref = activity.getSharedPreferences("HotUpdate", Context.MODE_PRIVATE);
        // Returned when no redirect path has been saved yet.
        String defaultValue = "None";
        String  RedirectPath = sharedPref.getString("RedirectPath", defaultValue);
        return RedirectPath;
    }
    public static void saveStoredRedirectPath(String RedirectPath){
        // Without a stored Activity the new path is dropped without notice.
        if (mActivity!=null){
            SharedPreferences sharedPref = mActivity.getSharedPreferences("HotUpdate", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("RedirectPath", RedirectPath);
            // commit writes to disk before returning, unlike apply.
            editor.commit();
        }
    }
    public static void setActivity(Activity activity){
        mActivity=activity;
    }

}
