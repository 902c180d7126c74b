// Stand-in for Twitter Kit's tweet composer and its upload: posts the tweet (text, image) of the given session,
// keeps it, and announces the upload to the app as Twitter Kit does (broadcast UPLOAD_SUCCESS).
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.twitter.sdk.android.core.TwitterSession;

import java.util.ArrayList;
import java.util.List;

public class ComposerActivity extends Activity {
    public static final String UPLOAD_SUCCESS = "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS";
    private static final List<String> TWEETS = new ArrayList<>();

    /** "user: text [image]" for every tweet posted. */
    public static synchronized List<String> tweets() {
        return new ArrayList<>(TWEETS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        synchronized (ComposerActivity.class) {
            // The tweet posts at once with no composer screen, unlike Twitter Kit, where the user
            // edits and sends.
            TWEETS.add(intent.getStringExtra("user") + ": " + intent.getStringExtra("text") + " [" + intent.getParcelableExtra("image") + "]");
        }
        // This has no tweet id extra, unlike Twitter Kit's upload broadcast.
        sendBroadcast(new Intent(UPLOAD_SUCCESS).setPackage(getPackageName()));
        finish();
    }

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private Uri image;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            if (session == null) {
                throw new IllegalArgumentException("TwitterSession must not be null");
            }
            this.session = session;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Intent createIntent() {
            // Without session() this throws NullPointerException; Twitter Kit throws
            // IllegalStateException.
            return new Intent(context, ComposerActivity.class).putExtra("user", session.getUserName())
                    .putExtra("text", text).putExtra("image", image);
        }
    }
}
