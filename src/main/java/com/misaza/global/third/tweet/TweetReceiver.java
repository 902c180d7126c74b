/*
 * Shows the outcome of a tweet upload as a toast when the composer broadcasts it: the
 * upload-success action gives a success message and every other action gives a failure message. It
 * takes its activity from TweetComposerUtils.sInitActivity, so init there must have run first.
 */
package com.misaza.global.third.tweet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.misaza.global.R;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;

public class TweetReceiver extends BroadcastReceiver {

    private static final String TAG = "hgsdk." + TweetReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Logger.d(TAG, "TweetReceiver onReceive");
            // If init never stored an activity, this is null and the toast call throws into the
            // catch below, which only logs.
            Activity activity = TweetComposerUtils.sInitActivity;
            if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
                Logger.d(TAG, "TweetReceiver onReceive success");
                CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, R.string.hg_str_share_success)), Toast.LENGTH_SHORT);
            } else {
                Logger.d(TAG, "TweetReceiver onReceive failure");
                CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, R.string.hg_str_share_failed)), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            Logger.d(TAG, "TweetReceiver ex:" + e.getMessage());
            e.printStackTrace();
        }

    }
}
