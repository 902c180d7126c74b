/*
 * Shares a 4×4 bitmap to Twitter from the game's activity. The test first answers the sign-in page
 * with a queued account, then runs the composer activity that the share starts and waits for a
 * toast. It checks that the composer is ComposerActivity, that the first tweet starts with the
 * user's name, and that the toast is the share-success text.
 */
package com.misaza.global.third.tweet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;

import com.games.HZ.SDK.MainSDKConnector;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.wellemex.play4fun.Flow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;
import standin.SignIns;

@RunWith(RobolectricTestRunner.class)
public class TweetShareTest {
    private GameServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aShareFromTheGameSignsInToTwitterPostsTheImageAndToastsTheUpload() throws Exception {
        server = Flow.gameServer();
        MainSDKConnector game = Flow.startGame(server).game();

        // Queues the next Twitter sign-in answer: id 42, name alice, token and secret;
        // ThirdLoginTest shows the same call giving "ok TWITTER 42 tw-token alice".
        SignIns.next("twitter", "42", "alice", "tw-token", "tw-secret");
        TweetComposerUtils.twitterShare(game, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), null);
        // Runs the sign-in page started for a result and hands its answer to the game, so the
        // composer is only looked for after sign-in is done.
        Flow.result(game);
        Activity composer = Flow.next(game);
        Flow.waitFor("the upload toast", () -> ShadowToast.getTextOfLatestToast());

        assertEquals(ComposerActivity.class, composer.getClass());
        // "alice: " is seven characters, so the tweet must begin with the name, a colon and a
        // space.
        assertEquals("alice: ", ComposerActivity.tweets().get(0).substring(0, 7));
        assertEquals(game.getString(com.misaza.global.R.string.hg_str_share_success), ShadowToast.getTextOfLatestToast());
    }
}
