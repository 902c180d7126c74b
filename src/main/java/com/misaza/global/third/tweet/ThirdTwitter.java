/*
 * Adapts Twitter login to the shared third-party login contract. init reads the consumer key and
 * secret from the manifest and initializes the Twitter SDK only when both are present, and login
 * checks the same two values before it starts authorization. A TwitterAuthClient is created on the
 * first login and reused. onActivityResult forwards matching results to that client so that its
 * callback can report success or failure to the listener.
 */
package com.misaza.global.third.tweet;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.global.third.BaseThird;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.utils.Logger;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Map;

public class ThirdTwitter extends BaseThird {
    private static final  String TAG = "hgsdk.plugin." + ThirdTwitter.class.getSimpleName();

    /**
     * Both stay null or empty when init returns early; login tests them to decide whether to fail
     * at once.
     */
    private String mConsumerKey;
    private String mConsumerSecret;

    /**
     * Created lazily by login and null until then, so onActivityResult ignores every result that
     * arrives before the first login.
     */
    private TwitterAuthClient mTwitterAuthClient;
    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.TWITTER;
    }

    public ThirdTwitter(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isSessionValid() {
        return false;
    }

    @Override
    public void init(Map<String, Object> manifest) {
        Logger.d(TAG,"twitter init");
        if (manifest != null) {
            mConsumerKey = (String) manifest.get("TWITTER_KEY");
            // Returns before the secret is read, so Twitter.initialize is skipped and login will
            // report a failure.
            if (TextUtils.isEmpty(mConsumerKey)) {
                Logger.e("未配置[TWITTER_KEY]");
                return;
            }
            mConsumerSecret = (String) manifest.get("TWITTER_SECRET");
            // Here the key is already stored but the secret is not; login still fails, because it
            // checks both values.
            if (TextUtils.isEmpty(mConsumerSecret)) {
                Logger.e("未配置[TWITTER_SECRET]");
                return;
            }

            TwitterConfig config = new TwitterConfig.Builder(mActivity)
                    .logger(new DefaultLogger(Log.DEBUG))
                    .twitterAuthConfig(new TwitterAuthConfig(mConsumerKey, mConsumerSecret))
                    .debug(false)
                    .build();
            Twitter.initialize(config);
        }
    }

    @Override
    public void login(final OnLoginListener listener) {
        Logger.d(TAG,"twitter login");
        // Fails before touching the SDK when init never stored both values, for example when it
        // was given a null manifest.
        if (TextUtils.isEmpty(mConsumerKey) || TextUtils.isEmpty(mConsumerSecret)) {
            if (listener != null) {
                listener.onLoginFailed(getChannel(), "No config Twitter ConsumerKey or ConsumerSecret");
            }
            return;
        }
        if (mTwitterAuthClient == null) {
            mTwitterAuthClient = new TwitterAuthClient();
        }
        // authorize opens the Twitter sign-in flow; the callback below fires only after
        // onActivityResult hands the result to this client.
        mTwitterAuthClient.authorize(mActivity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                Logger.d(TAG,"twitter login success");
                TwitterAuthToken authToken = result.data.getAuthToken();
                String token = authToken.token;
                String secret = authToken.secret;
                Logger.d(TAG,"Authorize success");
                if (listener != null) {
                    LoginResult loginResult = new LoginResult(getChannel());
                    loginResult.setAccessToken(token);
                    // The numeric user id from the session is converted to a string for
                    // LoginResult.
                    loginResult.setUid(String.valueOf(result.data.getUserId()));
                    loginResult.setUsername(result.data.getUserName());
                    // The token secret is passed as the "tokenSecret" extra next to the access
                    // token.
                    loginResult.putExtra("tokenSecret", secret);
                    listener.onLoginSucceed(getChannel(), loginResult);
                }
            }

            @Override
            public void failure(TwitterException exception) {
                Logger.d(TAG,"twitter login failure");
                Logger.d(TAG,"Authorize failure error:" + exception.getMessage());
                if (listener != null) {
                    listener.onLoginFailed(getChannel(), exception.getMessage());
                }
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG,"twitter onActivityResult");
        // Only results carrying this client's own request code are forwarded; the base class sees
        // every result first.
        if (mTwitterAuthClient != null && requestCode == mTwitterAuthClient.getRequestCode()) {
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG,"twitter onDestroy");
    }
}
