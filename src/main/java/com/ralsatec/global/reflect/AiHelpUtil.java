package com.ralsatec.global.reflect;

import android.app.Activity;

/**
 * The AIHelp support desk: this program ships no AIHelp module, so there is no user to update and
 * no bot to show (callers then show their own help).
 */
public class AiHelpUtil {
    public static void updateUserInfo(Activity activity) {
    }

    public static boolean showBotSupport() {
        return false;
    }
}
