/*
 * Gets this device's guest account from the TOURIST_LOGIN endpoint and reports it as a login. The
 * request sends no params. Its callback supplies a LoginResult2 for the reply through
 * getResponseResultObject. A success passes the server's result to succeed. Error code 1 also goes
 * to succeed, with that same supplied object, and other errors are reported as failures. succeed
 * builds the LoginResult from the reply's token and suid and attaches the reply as the
 * "login_result" extra.
 */
package com.ralsatec.global.third.tourist;

import android.app.Activity;

import com.belneria.hierarchy.config.ApiConfig;
import com.belneria.hierarchy.http.ResultCallback;
import com.belneria.hierarchy.login2.NetworkClient;
import com.belneria.hierarchy.model.LoginResult2;
import com.ralsatec.global.third.BaseThird;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;

import java.util.HashMap;

/**
 * Guest login: the server's guest account of this device (TOURIST_LOGIN). The server's result goes
 * in the extra "login_result"; its code 1 (too many guests on the device) is handed on the same
 * way, for the screens to tell the user.
 */
public class ThirdTourist extends BaseThird {

    public ThirdTourist(Activity activity) {
        super(activity);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.TOURIST;
    }

    @Override
    public void login(final OnLoginListener listener) {
        // Created here and not inside the callback, so onFailure can still pass it on when the
        // server answers with code 1.
        final LoginResult2 reply = new LoginResult2();
        NetworkClient.request(mActivity, ApiConfig.ApiEndpoint.TOURIST_LOGIN.getUrl(), new HashMap<String, Object>(),
                new ResultCallback<LoginResult2>() {
                    @Override
                    public LoginResult2 getResponseResultObject() {
                        // The callback's result object; it is also what onFailure hands on for
                        // code 1.
                        return reply;
                    }

                    @Override
                    public void onSuccess(LoginResult2 result, boolean isCache) {
                        succeed(listener, result);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        // Code 1 is not reported as a failure. The reply object goes on as a
                        // success, and the screens read it from the "login_result" extra.
                        if (errorCode == 1) {
                            succeed(listener, reply);
                        } else {
                            listener.onLoginFailed(getChannel(), errorMessage);
                        }
                    }
                });
    }

    private void succeed(OnLoginListener listener, LoginResult2 reply) {
        LoginResult result = new LoginResult(getChannel());
        result.setAccessToken(reply.getAccessToken());
        // The guest account's suid is the open id; no username is set for this channel.
        result.setOpenId(reply.getSuid());
        result.putExtra("login_result", reply);
        listener.onLoginSucceed(getChannel(), result);
    }
}
