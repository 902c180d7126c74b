/*
 * Signs in with a HUAWEI ID through the HMS account service. login stores the listener and starts
 * the sign-in activity under REQUEST_CODE. The host must forward onActivityResult, which parses
 * the result into a task and reports success, a cancel (an ApiException with status 2012) or a
 * failure. Results with other request codes, or arriving before any login, are ignored.
 */
package com.ralsatec.global.third.hms;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.ralsatec.global.third.BaseThird;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;

/** HUAWEI ID login; its result comes back through the activity result (code 2012: cancelled). */
public class ThirdHmsLogin extends BaseThird {
    private static final int REQUEST_CODE = 8888;
    /**
     * Status code of the ApiException that marks a sign-in the user cancelled.
     */
    private static final int CANCELLED = 2012;
    private OnLoginListener mLoginListener;

    public ThirdHmsLogin(Activity activity) {
        super(activity);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.HMS_LOGIN;
    }

    @Override
    public void login(OnLoginListener listener) {
        // Stored because the outcome arrives through onActivityResult.
        mLoginListener = listener;
        mActivity.startActivityForResult(AccountAuthManager.getService(mActivity,
                AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).getSignInIntent(), REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || mLoginListener == null) {
            return;
        }
        // The returned task is already complete, so it is checked directly rather than through a
        // listener.
        Task<AuthAccount> task = AccountAuthManager.parseAuthResultFromIntent(data);
        if (task.isSuccessful()) {
            LoginResult result = new LoginResult(getChannel());
            result.setAccessToken(task.getResult().getAccessToken());
            result.setOpenId(task.getResult().getOpenId());
            result.setUsername(task.getResult().getDisplayName());
            mLoginListener.onLoginSucceed(getChannel(), result);
        } else if (task.getException() instanceof ApiException
                && ((ApiException) task.getException()).getStatusCode() == CANCELLED) {
            // A cancel needs both an ApiException and the cancel status; anything else falls
            // through to a failure.
            mLoginListener.onLoginCancel(getChannel());
        } else {
            // This covers any other status and any exception that is not an ApiException.
            mLoginListener.onLoginFailed(getChannel(), task.getException().getMessage());
        }
    }
}
