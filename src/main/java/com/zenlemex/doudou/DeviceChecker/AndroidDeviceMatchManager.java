/*
 * Works out whether the Android device running a Unity game has a screen cutout the game should
 * adapt to, and reports landscape rotation changes to Unity. The owner activity is read by
 * reflection from UnityPlayer and kept in a shared static field. Init must run before rotation
 * tracking starts; IsNeedMatch calls Init itself if the activity is still unset. An orientation
 * listener calls OnRotate, which compares the display rotation with the stored last rotation and
 * passes only landscape changes to Unity through SendUnityMessage.
 */
package com.zenlemex.doudou.DeviceChecker;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;

public class AndroidDeviceMatchManager
{
    static Activity OwnerActivity;

    /**
     * Callers receive these values as ordinals (NONE 0, OPPO_R15 1, VIVO_X21 2, Common 3), so
     * reordering the constants changes the numbers the caller sees.
     */
    enum Device_Version
    {
        NONE,
        OPPO_R15,
        VIVO_X21,
        Common
    }

    public static void InitOwnerActivity() throws ClassNotFoundException, IllegalAccessException, IllegalArgumentException, NoSuchFieldException
    {
        if (OwnerActivity == null)
        {
            // The activity is taken from UnityPlayer's static field by reflection
            Class classType = Class.forName("com.unity3d.player.UnityPlayer");
            // Field.get ignores its argument for a static field, so passing the class object works
            // here.
            OwnerActivity = (Activity) classType.getDeclaredField("currentActivity").get(classType);
        }
    }

    public static void Init() throws ClassNotFoundException, IllegalAccessException, IllegalArgumentException, NoSuchFieldException
    {
        InitOwnerActivity();
        if (OwnerActivity != null)
        {
            LastRotation = getDisplayRotation(OwnerActivity);
            // Only landscape rotations (1 and 3) are reported; anything else falls back to 1
            if (LastRotation != 1 && LastRotation != 3)
                LastRotation = 1;
            // The starting rotation is sent before the listener exists, so Unity has a value even
            // if the sensor never fires.
            SendUnityMessage();
            mOrientationListener = new OrientationEventListener(OwnerActivity, SensorManager.SENSOR_DELAY_NORMAL)
            {
                // The sensor angle is ignored; OnRotate rereads the display rotation, which
                // changes far less often than this callback fires.
                public void onOrientationChanged(int rotation)
                {
                    OnRotate();
                }
            };
            // If the sensor cannot detect orientation, only the initial message from Init ever
            // reaches Unity.
            if (mOrientationListener.canDetectOrientation())
                mOrientationListener.enable();
            else
                mOrientationListener.disable();
        }
    }
    
    /**
     * The checks run in a fixed order and the first match wins: the OPPO system feature, the model
     * string, the vivo FtFeature reflection, then API 28+ cutout insets.
     */
    public static int IsNeedMatch() throws ClassNotFoundException, IllegalAccessException, IllegalArgumentException, NoSuchFieldException
    {
        Log.d("devicechecker", "device model check");
        if (OwnerActivity == null)
            Init();
        if (OwnerActivity == null)
            return 0;

        PackageManager manager = OwnerActivity.getPackageManager();
        boolean result = manager.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        if (result)
        {
            Log.d("devicechecker", "OPPO_R15");
            return Device_Version.OPPO_R15.ordinal();
        }
        
        try
        {
            String model = Build.MODEL;
            model = model.toLowerCase();
            // && binds tighter than ||, so this matches either a model containing both "vivo" and
            // "x21", or exactly "y85" or "y85a".
            if( model.contains("vivo") && model.contains("x21") || model.equals("y85") || model.equals("y85a") ) {
                return Device_Version.VIVO_X21.ordinal();
            }

            // Any reflection failure lands in the empty catch and falls through to the cutout
            // check.
            Class<?> ftFeatureClass = Class.forName("android.util.FtFeature");
            Method isFeatureSupportMethod = ftFeatureClass.getMethod("isFeatureSupport", int.class);
            result = Boolean.parseBoolean(isFeatureSupportMethod.invoke(null, 0x00000020).toString());
            if (result)
            {
                Log.d("devicechecker", "VIVO_X21");
                return Device_Version.VIVO_X21.ordinal();
            }
        }
        catch (Exception ex)
        {
        }
     
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.P)
        {
            int leftSafe = 0;
            int rightSafe = 0;
            int topSafe = 0;
            View displayCutoutView = OwnerActivity .getWindow().getDecorView();
            if (displayCutoutView == null)
                return Device_Version.NONE.ordinal();
            // getRootWindowInsets returns null while the view is not attached, which is reported
            // as NONE.
            WindowInsets windowInsets = displayCutoutView.getRootWindowInsets();
            if (windowInsets == null)
                return Device_Version.NONE.ordinal();
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout == null)
                return Device_Version.NONE.ordinal();
            topSafe = displayCutout.getSafeInsetTop();
            leftSafe = displayCutout.getSafeInsetLeft();
            rightSafe = displayCutout.getSafeInsetRight();
            Log.d("devicechecker", "topSafe " + topSafe + " leftSafe " + leftSafe + " rightSafe " + rightSafe);
            // Only side insets count, as the game runs in landscape: a left inset of 31 gives
            // Common, 30 gives NONE; the top inset is only logged.
            if (leftSafe > 30 || rightSafe > 30)
            {
                return Device_Version.Common.ordinal();
            }
        }
        return Device_Version.NONE.ordinal();
    }

    private static OrientationEventListener mOrientationListener;
    /**
     * -1 marks "not yet known"; Init replaces it with 1 or 3.
     */
    private static int LastRotation = -1;
    public static void OnRotate()
    {
        if (OwnerActivity != null)
        {
            int curRotate = getDisplayRotation(OwnerActivity);
            if (LastRotation != curRotate)
            {
                // Portrait rotations 0 and 2 leave LastRotation unchanged, so a 1 → 0 → 1 sequence
                // sends no second message.
                if( curRotate == 1 || curRotate == 3 ) {
                    LastRotation = curRotate;
                    SendUnityMessage();
                }
            }
        }
    }

    public static int getDisplayRotation(Activity activity)
    {
        if (activity == null)
            return -1;
        WindowManager windowManager = activity.getWindowManager();
        return windowManager.getDefaultDisplay().getRotation();
    }

    private static void SendUnityMessage()
    {
        // Rotation 3 is sent as "1" and every other value as "0".
        String info = String.valueOf(LastRotation == 3 ? 1 : 0);
        UnityPlayer.UnitySendMessage("_GameManager_", "OnChangeRotate", info);
    }

}
