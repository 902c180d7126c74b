/*
 * Logs in with VK ID. init sets up the SDK on the activity and must run before login. login calls
 * authorize and maps the callbacks: the access token gives the token, the numeric user id as text
 * and a "first last" display name. A Canceled fail reports a cancel, and any other fail reports
 * its description.
 */
package com.ralsatec.global.third.vkid;

import android.app.Activity;

import com.ralsatec.global.third.BaseThird;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.vk.id.AccessToken;
import com.vk.id.VKID;
import com.vk.id.VKIDAuthCallback;
import com.vk.id.VKIDAuthFail;

import java.util.Map;

/** VK ID login. */
public class ThirdVkId extends BaseThird {

    public ThirdVkId(Activity activity) {
        super(activity);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.VKID;
    }

    @Override
    public void init(Map<String, Object> manifest) {
        VKID.init(mActivity);
    }

    @Override
    public void login(final OnLoginListener listener) {
        VKID.getInstance().authorize(new VKIDAuthCallback() {
            @Override
            public void onAuth(AccessToken accessToken) {
                LoginResult result = new LoginResult(getChannel());
                result.setAccessToken(accessToken.getToken());
                // The user id is numeric and is turned into text to fit the open id field.
                result.setOpenId(String.valueOf(accessToken.getUserID()));
                // First and last name are joined with one space; an empty part still leaves the
                // space.
                result.setUsername(accessToken.getUserData().getFirstName() + " " + accessToken.getUserData().getLastName());
                listener.onLoginSucceed(getChannel(), result);
            }

            @Override
            public void onFail(VKIDAuthFail fail) {
                // Only the Canceled subtype counts as a cancel; every other fail type is a
                // failure.
                if (fail instanceof VKIDAuthFail.Canceled) {
                    listener.onLoginCancel(getChannel());
                } else {
                    listener.onLoginFailed(getChannel(), fail.getDescription());
                }
            }
        });
    }
}
