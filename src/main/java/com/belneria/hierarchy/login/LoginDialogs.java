package com.belneria.hierarchy.login;

import android.app.Activity;
import android.util.Log;

import com.belneria.hierarchy.config.ApiConfig;
import com.belneria.hierarchy.http.TypedResultCallback;
import com.belneria.hierarchy.init.SdkInitState;
import com.belneria.hierarchy.login2.NetworkClient;
import com.belneria.hierarchy.login2.SwitchConfig;
import com.belneria.hierarchy.model.InitConfig;
import com.ralsatec.global.global.Global;

import java.util.HashMap;

/**
 * The init config (login list): requested from the server at init and again by the login screen
 * when it is missing, then applied to the SDK's state.
 */
public class LoginDialogs {
    private static final String TAG = "hgsdk.LoginDialogs";
    private static volatile InitConfig initConfig;

    public interface LoginListCallback {
        void onSuccess(InitConfig initConfig, boolean isApplied);

        void onFailure(int error, String msg);
    }

    /**
     * The init config last applied, or null before the first one arrives.
     */
    public static InitConfig getInitConfig() {
        return initConfig;
    }

    /**
     * Requests the init config; on success it is applied (steps Config and Init_Req_Succ done)
     * before the callback runs on the main thread.
     */
    public static void requestLoginList(Activity activity, final LoginListCallback callback) {
        NetworkClient.request(activity, ApiConfig.ApiEndpoint.INIT_CONFIG.getUrl(), new HashMap<String, Object>(),
                new TypedResultCallback<InitConfig>(InitConfig.class) {
                    @Override
                    public void onSuccess(InitConfig result, boolean isCache) {
                        applyInitFlags(result);
                        initConfig = result;
                        SdkInitState.markStep(SdkInitState.InitStep.Config);
                        SdkInitState.markStep(SdkInitState.InitStep.Init_Req_Succ);
                        callback.onSuccess(result, true);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        Log.e(TAG, "init config failed: " + errorCode + " " + errorMsg);
                        callback.onFailure(errorCode, errorMsg);
                    }
                });
    }

    /**
     * Sends the init request again when it has not succeeded yet; the outcome only updates the
     * SDK's state.
     */
    public static void reportInitRequest(Activity activity) {
        requestLoginList(activity, new LoginListCallback() {
            @Override
            public void onSuccess(InitConfig initConfig, boolean isApplied) {
            }

            @Override
            public void onFailure(int error, String msg) {
            }
        });
    }

    // The same settings as CommonUtils.setInitFlags, which is to take this over once CommonUtils
    // is in the build.
    private static void applyInitFlags(InitConfig config) {
        Global global = Global.getInstance();
        global.setHelpTell(config.getHelpTell());
        global.setHelpEmail(config.getEmail());
        global.setFbFansPage(config.getFbFansPage());
        global.setUserAgrUrl(config.getUserAgrUrl());
        global.setPrivacyAgrUrl(config.getPrivacyAgrUrl());
        global.setRuleAgrUrl(config.getRuleAgrUrl());
        global.setLogoutUrl(config.getLogoutUrl());
        global.setShowFb(config.getShowFb() == 1);
        global.setShowGp(config.getShowGp() == 1);
        global.setShowPlayGame(config.getShowPlayGame() == 1);
        global.setShowVKID(config.getShowVKID() == 1);
        global.setShowGameWith(config.getShowGameWith() == 1);
        global.setShowEmailLogin(config.getShowEmailLogin() == 1);
        global.setEnableUnbind(config.getEnableUnbind() == 1);
        global.setShowQk(config.getShowQk() == 1);
        global.setShowTwitter(config.getShowTwitter() == 1);
        global.setShowLine(config.getShowLine() == 1);
        global.setShowHmsLogin(config.getShowHmsLogin() == 1);
        global.setShowOPPOLogin(config.getShowOPPOLogin() == 1);
        global.setShowUname(config.getShowUname() == 1);
        global.setShowLoginBind(config.getShowLoginBind() == 1);
        global.setShowLoginSwitch(config.getShowLoginSwitch() == 1);
        global.setShowAccount(config.getShowAccount() == 1);
        global.setShowRegister(config.getShowRegister() == 1);
        global.setShowHelpDialog(config.getShowHelpDialog() == 1);
        global.setShowProtocol(config.getShowProtocol() == 1);
        global.setLoginQuickly(config.getLoginQuickly() == 1);
        global.setForceBindEmail(config.getForceBindEmail() == 1);
        global.setShowMailBindCenter(config.getShowMailBindCenter() == 1);
        SwitchConfig.getInstance().update(config.getSwitches());
    }
}
