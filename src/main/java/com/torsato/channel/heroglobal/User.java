/*
 * Turns each channel account result into calls on TorsaTo. Login and switch-account successes
 * share userInfo, which parses customParams, builds a UserInfo and stores it on the hub before any
 * listener runs, so code reading the hub's user inside a listener sees the new one. Login outcomes
 * and logout success also report a PluginStatus through afterLogin or afterLogout. Switch-account
 * outcomes and logout failure go to their listener only.
 */
package com.torsato.channel.heroglobal;

import android.app.Activity;

import com.ralsatec.common.PluginStatus;
import com.torsato.TorsaTo;
import com.torsato.bean.UserInfo;

import org.json.JSONObject;

/**
 * Hands the channel's login, switch-account and logout results to the game's listeners. A login
 * first becomes the hub's current user; customParams carries its login type and first-login flag.
 */
public class User {
    /**
     * JSON keys read from customParams; for example {"loginType":"7","firstLogin":true} gives
     * login type "7" and first login true.
     */
    public static final String K_LOGIN_TYPE = "loginType";
    public static final String K_FIRST_LOGIN = "firstLogin";
    private static final User INSTANCE = new User();

    public static User getInstance() {
        return INSTANCE;
    }

    private static UserInfo userInfo(String uid, String userName, String token, String customParams) {
        JSONObject params;
        try {
            // A null customParams parses as an empty object, and malformed text lands in the catch
            // below, so both give login type "" and firstLogin false from the optString and
            // optBoolean defaults.
            params = new JSONObject(customParams == null ? "{}" : customParams);
        } catch (Exception e) {
            params = new JSONObject();
        }
        UserInfo info = new UserInfo(uid, userName, token, params.optString(K_LOGIN_TYPE), params.optBoolean(K_FIRST_LOGIN));
        // Overwrites the hub's current user on every login success and every switch-account
        // success.
        TorsaTo.getInstance().setUserInfo(info);
        return info;
    }

    public void loginSuccess(Activity activity, String uid, String userName, String token, String customParams) {
        UserInfo info = userInfo(uid, userName, token, customParams);
        // Runs after setUserInfo, so afterLogin sees the new user; the game's listener is told
        // last.
        TorsaTo.getInstance().afterLogin(activity, PluginStatus.LOGIN_SUCCESS);
        if (TorsaTo.getInstance().getLoginListener() != null) {
            TorsaTo.getInstance().getLoginListener().onSuccess(info);
        }
    }

    public void loginFailed(String msg) {
        // Failure and cancel pass a null activity and leave the hub's stored user untouched.
        TorsaTo.getInstance().afterLogin(null, PluginStatus.LOGIN_FAILED);
        if (TorsaTo.getInstance().getLoginListener() != null) {
            TorsaTo.getInstance().getLoginListener().onFailed(msg);
        }
    }

    public void loginCancel() {
        TorsaTo.getInstance().afterLogin(null, PluginStatus.LOGIN_CANCEL);
        if (TorsaTo.getInstance().getLoginListener() != null) {
            TorsaTo.getInstance().getLoginListener().onCancel();
        }
    }

    public void switchAccountSuccess(Activity activity, String uid, String userName, String token, String customParams) {
        // Replaces the hub's user just as a login does, but no afterLogin runs, so only the
        // switch-account listener learns of the change.
        UserInfo info = userInfo(uid, userName, token, customParams);
        if (TorsaTo.getInstance().getSwitchAccountListener() != null) {
            TorsaTo.getInstance().getSwitchAccountListener().onSuccess(info);
        }
    }

    public void switchAccountFailed(String msg) {
        if (TorsaTo.getInstance().getSwitchAccountListener() != null) {
            TorsaTo.getInstance().getSwitchAccountListener().onFailed(msg);
        }
    }

    public void switchAccountCancel() {
        if (TorsaTo.getInstance().getSwitchAccountListener() != null) {
            TorsaTo.getInstance().getSwitchAccountListener().onCancel();
        }
    }

    public void logoutSuccess() {
        TorsaTo.getInstance().afterLogout(null, PluginStatus.LOGOUT_SUCCESS);
        if (TorsaTo.getInstance().getLogoutListener() != null) {
            TorsaTo.getInstance().getLogoutListener().onSuccess();
        }
    }

    public void logoutFailed(String msg) {
        // Failure skips afterLogout; only the listener hears of it.
        if (TorsaTo.getInstance().getLogoutListener() != null) {
            TorsaTo.getInstance().getLogoutListener().onFailed(msg);
        }
    }
}
