/*
 * Adapts LINE login to the shared third-party login contract inherited from BaseThird. init reads
 * the channel id from a manifest map, and login either reports a token cached for the current game
 * or opens the LINE login screen when the LINE app is installed. The result comes back through
 * onActivityResult, which the host must forward. There the listener saved by login is told of
 * success, cancel or failure, and a new token is saved so the next login can skip the LINE screen.
 */
package com.misaza.global.third.line;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.BaseThird;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.Arrays;
import java.util.Map;

public class ThirdLine extends BaseThird {

    private static final String TAG = "hgsdk.plugin." + ThirdLine.class.getSimpleName();

    /**
     * Request code passed to startActivityForResult and matched in onActivityResult; any other
     * code is only logged as unsupported.
     */
    private static final int REQUEST_CODE = 373615;

    private String mChannelId;

    /**
     * Kept from login because the LINE result arrives later, in onActivityResult; each login call
     * replaces it.
     */
    private OnLoginListener mLoginListener;

    /**
     * The Line API client.
     */
    private static LineApiClient lineApiClient;


    public ThirdLine(Activity activity) {
        super(activity);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.LINE;
    }

    @Override
    public void init(Map<String, Object> manifest) {
        Logger.d(TAG, "line init");
        if (manifest != null) {
            // A null manifest leaves the channel id null, and a missing or empty value is only
            // logged; login still passes whatever is stored to LineLoginApi.
            mChannelId = (String) manifest.get("LINE_CHANNEL_ID");
            Logger.d(TAG, "line init channel id:" + mChannelId);
            if (TextUtils.isEmpty(mChannelId)) {
                Logger.e("未配置[LINE_CHANNEL_ID]");
            }
        }
    }

    @Override
    public void login(OnLoginListener listener) {
        Logger.d(TAG, "line login");
        mLoginListener = listener;
        try {
            // A token saved by an earlier successful login for this game id skips the LINE screen;
            // the result then carries only the token, with no uid or username.
            String accessToken = ConfigUtil.getLineToken(mActivity, Global.getInstance().getGameId());
            // Both tests must hold: with no listener, a cached token is ignored and the LINE
            // screen is opened instead.
            if (!TextUtils.isEmpty(accessToken) && mLoginListener != null) {
                Logger.d(TAG, "line login...if");
                LoginResult loginResult = new LoginResult(getChannel());
                loginResult.setAccessToken(accessToken);
                mLoginListener.onLoginSucceed(getChannel(), loginResult);
            } else {
                Logger.d(TAG, "line login...invoke");
                // Only the PROFILE scope is requested; the user id and display name read in
                // onActivityResult come from the profile.
                LineAuthenticationParams authenticationParams = new LineAuthenticationParams.Builder()
                        .scopes(Arrays.asList(Scope.PROFILE))
                        .build();
                // Login starts only when the LINE app package is present; otherwise the caller
                // gets a cancel rather than a failure, and the user sees a toast.
                if (CommonUtils.isContainPkgName(mActivity, "jp.naver.line.android")) {
                    Intent loginIntent = LineLoginApi.getLoginIntent(mActivity, mChannelId, authenticationParams);
                    mActivity.startActivityForResult(loginIntent, REQUEST_CODE);
                } else {
                    if (mLoginListener != null) {
                        mLoginListener.onLoginCancel(getChannel());
                    }
                    CommonUtils.showToast(mActivity, mActivity.getString(ResUtils.id(mActivity, R.string.hg_str_login_not_install_line_prompt)), Toast.LENGTH_LONG);
                }
            }
        } catch (Exception e) {
            // Any exception ends login() as a failure.
            e.printStackTrace();
            if (mLoginListener != null) {
                mLoginListener.onLoginFailed(getChannel(), e.getMessage());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "line onActivityResult requestCode:" + requestCode);
        switch (requestCode) {
            case REQUEST_CODE:
                // Turns the returned intent into a LineLoginResult; the switch below maps its
                // response code onto the three listener callbacks.
                LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);

                switch (result.getResponseCode()) {
                    case SUCCESS:
                        final String accessToken = result.getLineCredential().getAccessToken().getTokenString();

                        Logger.d(TAG, "onActivityResult accessToken received");
                        // Saved before the listener runs and keyed by game id, so the next login
                        // returns this token directly.
                        ConfigUtil.saveLineToken(mActivity, Global.getInstance().getGameId(), accessToken);
                        if (mLoginListener != null) {
                            LoginResult loginResult = new LoginResult(getChannel());
                            loginResult.setAccessToken(accessToken);
                            loginResult.setUid(result.getLineProfile().getUserId());
                            loginResult.setUsername(result.getLineProfile().getDisplayName());
                            mLoginListener.onLoginSucceed(getChannel(), loginResult);
                        }
                        break;
                    case CANCEL:
                        Logger.d(TAG, "LINE Login Canceled by user.");
                        if (mLoginListener != null) {
                            mLoginListener.onLoginCancel(getChannel());
                        }
                        break;
                    // Every response code other than SUCCESS and CANCEL is reported as a failure
                    // carrying the error data's text.
                    default:
                        Logger.d(TAG, "Login FAILED:" + result.getErrorData().toString());
                        if (mLoginListener != null) {
                            mLoginListener.onLoginFailed(getChannel(), result.getErrorData().toString());
                        }
                        break;
                }
                break;
            default:
                Logger.e("ERROR", "Unsupported Request");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "line onDestroy");
    }

    @Override
    public boolean isSessionValid() {
        // Always false; no session state is kept here.
        return false;
    }

}
