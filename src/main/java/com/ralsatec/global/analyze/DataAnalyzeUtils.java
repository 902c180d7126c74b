package com.ralsatec.global.analyze;

import android.app.Activity;
import android.content.Context;

import com.belneria.hierarchy.analytics.Analytics;
import com.belneria.hierarchy.model.LoginResult2;

/**
 * The login screens' analytics events, handed on through Analytics.
 */
public class DataAnalyzeUtils {
    /** Number of login sessions the game opened in this process. */
    private static int sessionCount;

    public static void track(Context context, String event) {
        Analytics.logEvent(context, event);
    }

    /** Counts a new login session. */
    public static void mCSessionPlus(Context context, boolean bySdk) {
        sessionCount++;
        Analytics.logEvent(context, "g_c_session", "session", sessionCount, "by_sdk", bySdk);
    }

    public static void cpClickLogin(Context context) {
        Analytics.logEvent(context, "g_c_cp_click_login", "session", sessionCount);
    }

    public static void callHgActivityType(Context context, String type) {
        Analytics.logEvent(context, "g_c_hg_activity", "type", type);
    }

    public static void showLoginWindow(Activity activity) {
        Analytics.logEvent(activity, "g_l_show_window");
    }

    /** The login chooser stayed open for 20 s without a tap. */
    public static void trackWindow(Activity activity) {
        Analytics.logEvent(activity, "g_l_window_idle");
    }

    public static void clickLoginHelp(Context context, boolean botShown) {
        Analytics.logEvent(context, "g_l_click_help", "bot", botShown);
    }

    public static void popUserDealStart(Activity activity) {
        Analytics.logEvent(activity, "g_p_user_deal", "start");
    }

    public static void popUserDealEnd(Activity activity) {
        Analytics.logEvent(activity, "g_p_user_deal", "end");
    }

    /** The user chose a login type; isDialog "1" when chosen on a login page. */
    public static void chooseLoginType(Context context, String isDialog, String loginType, String flag) {
        Analytics.logEvent(context, "g_l_choose_type", "is_dialog", isDialog, "login_type", loginType, "flag", flag);
    }

    /** The game chose a login type through the SDK call. */
    public static void callChooseLoginType(Context context, String isDialog, String loginType, String flag) {
        Analytics.logEvent(context, "g_l_call_choose_type", "is_dialog", isDialog, "login_type", loginType, "flag", flag);
    }

    /** Result of a third-party or account login; success "1" or "0". */
    public static void loginCallBack(Context context, String isDialog, String loginType, String flag, String success, String msg) {
        Analytics.logEvent(context, "g_l_login_result", "is_dialog", isDialog, "login_type", loginType, "flag", flag, "success", success, "msg", msg);
    }

    /** Result of the account server's check of a login. */
    public static void loginCheckCallBack(Context context, String isDialog, String loginType, String flag, String success, String msg) {
        Analytics.logEvent(context, "g_l_login_check", "is_dialog", isDialog, "login_type", loginType, "flag", flag, "success", success, "msg", msg);
    }

    /** An SDK account logged in. */
    public static void loginUserAccount(Context context, String isDialog, String loginType, String flag, String success, String msg) {
        Analytics.logEvent(context, "g_l_user_account", "is_dialog", isDialog, "login_type", loginType, "flag", flag, "success", success, "msg", msg);
    }

    /** The login a login page ended with. */
    public static void reportLoginMsg(Context context, LoginResult2 result) {
        Analytics.logEvent(context, "g_l_login_msg", "suid", result.getSuid(), "user_type", result.getUserType(),
                "first_login", result.isFirstLogin());
    }
}
