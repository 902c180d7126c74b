/*
 * Static helpers that share an image to Twitter through the SDK's tweet composer. init stores the
 * activity that TweetReceiver later reads and initializes the SDK. twitterShare shares at once
 * when a session exists; otherwise it first signs the user in through a shared TwitterAuthClient
 * whose results must be forwarded through onActivityResult. Each method catches its own exceptions
 * and only logs them, so failures show up only in the log.
 */
package com.misaza.global.third.tweet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralsatec.global.SDKManager;
import com.ralsatec.global.listener.IPermissionsPromptListener;
import com.misaza.global.twitter.R;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.util.Calendar;

public class TweetComposerUtils {
    private static final String TAG = "hgsdk." + TweetComposerUtils.class.getSimpleName();

    /**
     * Set by init only when both key and secret are non-empty; TweetReceiver reads it to show its
     * toasts.
     */
    public static Activity sInitActivity;
    /**
     * Shared by every twitterShare call and created by the first call that finds no active
     * session.
     */
    private static TwitterAuthClient mTwitterAuthClient;

    public static void init(Activity activity, String consumerKey, String consumerSecret) {
        try {
            Logger.d(TAG, "init key:" + consumerKey);
            // An empty key or secret returns before sInitActivity is set and before the SDK is
            // initialized.
            if (TextUtils.isEmpty(consumerKey)) {
                Logger.e(TAG, "init 未配置[" + consumerKey + "]");
                return;
            }
            if (TextUtils.isEmpty(consumerSecret)) {
                Logger.e(TAG, "init 未配置[" + consumerSecret + "]");
                return;
            }
            sInitActivity = activity;
            TwitterConfig config = new TwitterConfig.Builder(activity)
                    .logger(new DefaultLogger(Log.DEBUG))
                    .twitterAuthConfig(new TwitterAuthConfig(consumerKey, consumerSecret))
                    .debug(false)
                    .build();
            Twitter.initialize(config);
        } catch (Exception e) {
            Logger.d(TAG, "init ex:" + e.getMessage());
        }

    }

    public static void shareTextImage(Activity activity, String text, Bitmap bitmap) {
        try {
            Logger.d(TAG, "shareTextImage activity:" + activity);
            // Writes the bitmap into the device image store and gets back a content URI string;
            // the title is "IMG_" followed by the current Date's text.
            String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "IMG_" + Calendar.getInstance().getTime(), "");
            final Uri uri = Uri.parse(path);
            final Intent intent = new ComposerActivity.Builder(activity)
                    .session(TwitterCore.getInstance().getSessionManager().getActiveSession())
                    .image(uri)
                    .text(text)
                    .createIntent();
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.d(TAG, "shareTextImage ex:" + e.getMessage());
        }

    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            Logger.d(TAG, "onActivityResult");
            // The authorize callbacks in twitterShare fire only if the host activity passes its
            // results here.
            if (mTwitterAuthClient != null && requestCode == mTwitterAuthClient.getRequestCode()) {
                mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            Logger.d(TAG, "onActivityResult ex:" + e.getMessage());
        }

    }

    public static void twitterShare(final Activity activity, final Bitmap bitmap, final IPermissionsPromptListener listener) {
        try {
            Logger.d(TAG, "twitterShare");
            TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
            // Without a session the user signs in first; on success SDKManager.openTWShare is
            // called with empty text and the same bitmap.
            if (session == null) {
                Logger.d(TAG, "twitterShare session is null");
                if (mTwitterAuthClient == null) {
                    mTwitterAuthClient = new TwitterAuthClient();
                }
                mTwitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
                    @Override
                    public void success(Result<TwitterSession> result) {
                        Logger.d(TAG, "twitterShare Authorize success");
                        SDKManager.openTWShare(activity, "", bitmap);
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        Logger.d(TAG, "twitterShare Authorize failure error:" + exception.getMessage());
                        // A failed sign-in only shows a toast, and nothing is shared.
                        CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, R.string.hg_str_twitter_login_failed)), Toast.LENGTH_SHORT);
                    }
                });
            } else {
                // With a session, the image is shared at once with empty text.
                shareTextImage(activity, "", bitmap);
            }
        } catch (Exception e) {
            Logger.d(TAG, "twitterShare ex:" + e.getMessage());
        }
    }
}
