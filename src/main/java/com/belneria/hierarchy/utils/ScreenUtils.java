package com.belneria.hierarchy.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Lets the SDK's host activity cover the whole screen, display cutout included, like the game.
 */
public class ScreenUtils {

    public static void adaptScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }
}
