package com.ralsatec.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belneria.hierarchy.config.ApiConfig;
import com.belneria.hierarchy.http.ResultCallback;
import com.belneria.hierarchy.init.SdkInitState;
import com.belneria.hierarchy.login.LoginDialogs;
import com.belneria.hierarchy.login2.NetworkClient;
import com.belneria.hierarchy.model.ApiResponse;
import com.belneria.hierarchy.model.InitConfig;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.utils.ConfigUtil;

import java.util.HashMap;

/**
 * The account SDK's entry: the channel starts it with the game's config, and its results come
 * back to the caller's OnResultListener as Intents (state, msg).
 */
public class SDKManager {
    private static volatile Config config;

    public static Config getConfig() {
        return config;
    }

    /**
     * Keeps the config, fetches and applies the init config, registers the device, then reports
     * success; a failed init config request reports failure with its message.
     */
    public static void init(final Activity activity, Config config, final OnResultListener listener) {
        SDKManager.config = config;
        Global.getInstance().setApplicationContext(activity.getApplicationContext()).setGameId(config.getGameId());
        ApiConfig.init(activity);
        SdkInitState.markStep(SdkInitState.InitStep.Start);
        LoginDialogs.requestLoginList(activity, new LoginDialogs.LoginListCallback() {
            @Override
            public void onSuccess(InitConfig initConfig, boolean isApplied) {
                registerDevice(activity);
                listener.onResult(new Intent().putExtra(OnResultListener.K_STATUS, OnResultListener.V_STATE_SUCCESS)
                        .putExtra(OnResultListener.K_MSG, initConfig.getMsg()));
            }

            @Override
            public void onFailure(int error, String msg) {
                listener.onResult(new Intent().putExtra(OnResultListener.K_STATUS, OnResultListener.V_STATE_FAILED)
                        .putExtra(OnResultListener.K_MSG, msg));
            }
        });
    }

    // LoginFlow.registerDevice's request (once per install: pref "register"); to be replaced by a
    // call to it once LoginFlow is in the build.
    private static void registerDevice(final Context context) {
        if (ConfigUtil.readConfigFromSharedPreferences(context, "register", 0) == 1) {
            return;
        }
        NetworkClient.request(context, ApiConfig.ApiEndpoint.DEVICE_REGISTER.getUrl(), new HashMap<String, Object>(),
                new ResultCallback<ApiResponse>() {
                    @Override
                    public ApiResponse getResponseResultObject() {
                        return new ApiResponse();
                    }

                    @Override
                    public void onSuccess(ApiResponse resultObject, boolean cacheValid) {
                        ConfigUtil.writeConfig2SharedPreferences(context, "register", 1);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                    }
                });
    }
}
