// Stand-in for Twitter Kit's sign-in: opens Twitter's authorize page (standin.SignIns) for a result; the result
// makes the active session and reaches the callback, a cancel reaches it as a failure.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import standin.SignIns;

public class TwitterAuthClient {
    private static final int REQUEST_CODE = 140;
    private final TwitterCore core = TwitterCore.getInstance();
    private Callback<TwitterSession> callback;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        activity.startActivityForResult(SignIns.page(activity, "twitter", "key " + core.getAuthConfig().getConsumerKey()), REQUEST_CODE);
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        Callback<TwitterSession> pending = callback;
        callback = null;
        // This ignores resultCode and treats a missing account as a cancel; Twitter Kit decides by
        // the result code.
        SignIns.Account account = SignIns.fromResult(data);
        if (account == null) {
            pending.failure(new TwitterException("Authorization failed, request was canceled."));
            return;
        }
        TwitterSession session = new TwitterSession(new TwitterAuthToken(account.token, account.secret),
                Long.parseLong(account.id), account.name);
        core.getSessionManager().setActiveSession(session);
        pending.success(new Result<>(session));
    }
}
