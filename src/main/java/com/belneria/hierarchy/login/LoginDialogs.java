package com.belneria.hierarchy.login;

import android.app.Activity;
import android.util.Log;

import com.belneria.hierarchy.config.ApiConfig;
import com.belneria.hierarchy.http.TypedResultCallback;
import com.belneria.hierarchy.init.SdkInitState;
import com.belneria.hierarchy.login2.LoginFlow;
import com.belneria.hierarchy.login2.NetworkClient;
import com.belneria.hierarchy.model.InitConfig;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.utils.CommonUtils;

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
                        CommonUtils.setInitFlags(result);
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

    /**
     * A login came before the init config: the config is requested again and the login restarts
     * once it is applied; a failed request fails the login with its message.
     */
    public static void handleNotReady(final Activity activity, final OnResultListener listener) {
        requestLoginList(activity, new LoginListCallback() {
            @Override
            public void onSuccess(InitConfig initConfig, boolean isApplied) {
                LoginFlow.restartLogin(activity);
            }

            @Override
            public void onFailure(int error, String msg) {
                Global.getInstance().notifyResult(listener, OnResultListener.V_STATE_FAILED, msg);
            }
        });
    }
}
