/*
 * Logs in through the OPPO game center SDK in two chained steps. init must first set up the SDK
 * with the app secret from the manifest map. login calls doLogin, and only on its success asks for
 * the token and ssoid. Those are parsed from JSON into the LoginResult. A failure at either step,
 * or unparseable JSON, is reported through onLoginFailed.
 */
package com.ralsatec.global.third.oppo;

import android.app.Activity;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.ralsatec.global.third.BaseThird;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** OPPO login: the game center's login, then its token and ssoid (setting OPPO_APP_SECRET). */
public class ThirdOppo extends BaseThird {

    public ThirdOppo(Activity activity) {
        super(activity);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.OPPO_LOGIN;
    }

    @Override
    public void init(Map<String, Object> manifest) {
        // The value under OPPO_APP_SECRET is cast to String, so a value of another type throws
        // ClassCastException.
        GameCenterSDK.init((String) manifest.get("OPPO_APP_SECRET"), mActivity);
    }

    @Override
    public void login(final OnLoginListener listener) {
        GameCenterSDK.getInstance().doLogin(mActivity, new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                // doLogin's reply carries no credentials, so a second call fetches them;
                // onLoginSucceed is reached only through this inner success.
                GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
                    @Override
                    public void onSuccess(String resultMsg) {
                        try {
                            // The reply must be JSON with "token" and "ssoid" keys. Malformed text
                            // or a missing key throws JSONException, which is reported as a
                            // failure.
                            JSONObject json = new JSONObject(resultMsg);
                            LoginResult result = new LoginResult(getChannel());
                            result.setAccessToken(json.getString("token"));
                            result.setOpenId(json.getString("ssoid"));
                            listener.onLoginSucceed(getChannel(), result);
                        } catch (JSONException e) {
                            listener.onLoginFailed(getChannel(), e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String resultMsg, int resultCode) {
                        // The numeric result code is dropped; only the message goes to the
                        // listener.
                        listener.onLoginFailed(getChannel(), resultMsg);
                    }
                });
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                listener.onLoginFailed(getChannel(), resultMsg);
            }
        });
    }
}
