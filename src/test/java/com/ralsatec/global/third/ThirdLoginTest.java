/*
 * Runs each ThirdChannel login way through ThirdController.loginThird with one listener. The
 * listener writes the outcome into heard, as "ok CHANNEL openId token username", "failed CHANNEL
 * message" or "cancel CHANNEL", and keeps any LoginResult in result. login() clears heard and
 * starts the way. For ways that open a sign-in page, it answers that page through Flow.result,
 * which comes back to Host and on to ThirdController. It then polls until the listener has spoken.
 * SignIns.next queues what the next sign-in answers; a call with nothing queued ends in cancel for
 * most ways, and in a failure for TWITTER and OPPO_LOGIN.
 */
package com.ralsatec.global.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belneria.hierarchy.config.ApiConfig;
import com.belneria.hierarchy.model.LoginResult2;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.utils.ConfigUtil;
import com.wellemex.play4fun.Flow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;
import standin.SignIns;

/** Each login way through ThirdController, its sign-in service answered by the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    /** The login screen's activity: hands its results on to the ways, as HgActivity does. */
    public static class Host extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Without this, the answer Flow.result hands to the host would never reach the way
            // that opened the page, and login() would time out.
            ThirdController.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    private GameServer server;
    private Host host;
    /**
     * Null means no callback yet; waitFor polls until it is non-null, so it must be cleared before
     * each login.
     */
    private String heard;
    private LoginResult result;

    private final OnLoginListener listener = new OnLoginListener() {
        @Override
        public void onLoginSucceed(ThirdChannel channel, LoginResult loginResult) {
            result = loginResult;
            heard = "ok " + channel + " " + loginResult.getOpenId() + " " + loginResult.getAccessToken() + " " + loginResult.getUsername();
        }

        @Override
        public void onLoginFailed(ThirdChannel channel, String msg) {
            heard = "failed " + channel + " " + msg;
        }

        @Override
        public void onLoginCancel(ThirdChannel channel) {
            heard = "cancel " + channel;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = Flow.gameServer();
        // Runs after gameServer() has written the server's base URL into the app's meta-data under
        // ApiConfig.META_BASE_URL.
        ApiConfig.init(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    @After
    public void tearDown() {
        // Ends the ways on this host before the server goes away.
        ThirdController.onDestroy(host);
        server.stop();
    }

    /** Starts the way; a way that opens its service's sign-in page gets the page's answer back. */
    private String login(ThirdChannel channel, boolean page) {
        heard = null;
        ThirdController.loginThird(host, channel, listener);
        // Pass true only for ways that start an activity for a result: with true, and no such
        // activity, Flow.result fails after 20 s; with false, a page's answer is never delivered.
        if (page) {
            Flow.result(host);
        }
        return Flow.waitFor(channel + "'s result", () -> heard);
    }

    @Test
    public void guestLoginHandsOnTheServersResultAlsoWhenTheDeviceHasTooManyGuests() {
        // With no guest slots, the server's reply carries code 1, yet the way still reports
        // success and passes the reply on under "login_result".
        server.setGuestLimit(0);
        assertTrue(login(ThirdChannel.TOURIST, false).startsWith("ok TOURIST "));
        assertEquals(1, ((LoginResult2) result.getExtra("login_result")).getCode());

        server.setGuestLimit(1);
        assertTrue(login(ThirdChannel.TOURIST, false).startsWith("ok TOURIST "));
        LoginResult2 reply = (LoginResult2) result.getExtra("login_result");
        assertEquals(0, reply.getCode());
        // On code 0, the open id is the reply's suid and the access token is the reply's token.
        assertEquals(reply.getSuid(), result.getOpenId());
        assertEquals(reply.getAccessToken(), result.getAccessToken());
    }

    @Test
    public void twitterSignsInWithTheAppsKeyAndCancelComesBackAsAFailure() {
        SignIns.next("twitter", "42", "alice", "tw-token", "tw-secret");
        assertEquals("ok TWITTER 42 tw-token alice", login(ThirdChannel.TWITTER, true));
        assertEquals("tw-secret", result.getExtra("tokenSecret"));
        // asked() records what each sign-in was configured with; here, the app's Twitter key
        // value.
        assertTrue(SignIns.asked().contains("twitter: key YOUR_TWITTER_KEY"));

        // Nothing is queued, so the page cancels, and the Twitter way reports that as
        // onLoginFailed with this message.
        assertEquals("failed TWITTER Authorization failed, request was canceled.", login(ThirdChannel.TWITTER, true));
    }

    @Test
    public void lineNeedsTheLineAppSignsInKeepsTheTokenAndCancels() {
        // The LINE app is not installed, so no page opens: the way cancels and shows a toast.
        assertEquals("cancel LINE", login(ThirdChannel.LINE, false));
        assertEquals(host.getString(R.string.hg_str_login_not_install_line_prompt), Flow.waitFor("the toast", ShadowToast::getTextOfLatestToast));

        Flow.install("jp.naver.line.android");
        SignIns.next("line", "U1", "Lin", "line-token", null);
        assertEquals("ok LINE U1 line-token Lin", login(ThirdChannel.LINE, true));
        assertTrue(SignIns.asked().contains("line: channel YOUR_LINE_CHANNEL_ID scopes [profile]"));
        // No page and nothing queued, yet the login succeeds with the token from the previous
        // login; open id and name come back null.
        assertEquals("ok LINE null line-token null", login(ThirdChannel.LINE, false));

        // Once the kept token is cleared, the way opens the page again, which cancels because
        // nothing is queued.
        ConfigUtil.clearLineToken(host, Global.getInstance().getGameId());
        assertEquals("cancel LINE", login(ThirdChannel.LINE, true));
    }

    @Test
    public void googleSignsInWithAnIdTokenAndCancels() {
        SignIns.next("google", "g-1", "Bob", "id-token", null);
        // The access token the listener gets is the Google id token.
        assertEquals("ok GOOGLE g-1 id-token Bob", login(ThirdChannel.GOOGLE, true));
        assertTrue(SignIns.asked().contains("google: client YOUR_GOOGLE_SERVER_CLIENT_ID"));

        assertEquals("cancel GOOGLE", login(ThirdChannel.GOOGLE, true));
    }

    @Test
    public void emailLogsInAtTheServerWithWhatTheUserTypedAndCancels() {
        server.addAccount("ann@example.com", "secret1");
        // Drives the form directly, so heard is not cleared as login() would clear it; it is still
        // null from setUp.
        ThirdController.loginThird(host, ThirdChannel.EMAIL_LOGIN, listener);
        AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The form's view holds the account field at child 0 and the password at child 1.
        LinearLayout fields = (LinearLayout) shadowOf(form).getView();
        ((EditText) fields.getChildAt(0)).setText("ann@example.com");
        ((EditText) fields.getChildAt(1)).setText("secret1");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // For e-mail, the open id is the typed address.
        assertTrue(Flow.waitFor("e-mail login", () -> heard).startsWith("ok EMAIL_LOGIN ann@example.com "));
        LoginResult2 reply = (LoginResult2) result.getExtra("login_result");
        assertEquals(reply.getAccessToken(), result.getAccessToken());
        assertEquals("secret1", reply.getPassword());
        // The typed password comes back both in the server's reply and as the "password" extra.
        assertEquals("secret1", result.getExtra("password"));

        heard = null;
        ThirdController.loginThird(host, ThirdChannel.EMAIL_LOGIN, listener);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("cancel EMAIL_LOGIN", Flow.waitFor("e-mail cancel", () -> heard));
    }

    @Test
    public void facebookSignsInAndCancels() {
        SignIns.next("facebook", "fb-7", null, "fb-token", null);
        // Facebook gives no name, so the string shows "null".
        assertEquals("ok FB fb-7 fb-token null", login(ThirdChannel.FB, true));
        assertEquals("cancel FB", login(ThirdChannel.FB, true));
    }

    @Test
    public void playGamesCancelsThenGivesThePlayerWithAServerAuthCode() {
        // Play Games opens no page through the host; with nothing queued it cancels.
        assertEquals("cancel PLAY_GAME", login(ThirdChannel.PLAY_GAME, false));
        SignIns.next("play_games", "p-3", "Cat", "pg", null);
        // The access token is the queued token, "@", then the server client id value: "pg" becomes
        // "pg@YOUR_GOOGLE_SERVER_CLIENT_ID".
        assertEquals("ok PLAY_GAME p-3 pg@YOUR_GOOGLE_SERVER_CLIENT_ID Cat", login(ThirdChannel.PLAY_GAME, false));
    }

    @Test
    public void vkIdSignsInAndCancels() {
        SignIns.next("vkid", "77", "Ivan Petrov", "vk-token", null);
        // A name with a space comes through whole.
        assertEquals("ok VKID 77 vk-token Ivan Petrov", login(ThirdChannel.VKID, false));
        assertEquals("cancel VKID", login(ThirdChannel.VKID, false));
    }

    @Test
    public void huaweiIdSignsInAndCancels() {
        SignIns.next("huawei", "hw-open", "Li", "hw-token", null);
        assertEquals("ok HMS_LOGIN hw-open hw-token Li", login(ThirdChannel.HMS_LOGIN, true));
        assertEquals("cancel HMS_LOGIN", login(ThirdChannel.HMS_LOGIN, true));
    }

    @Test
    public void oppoGivesTokenAndSsoidAndItsCancelIsAFailure() {
        // OPPO's open id is the ssoid it gives.
        SignIns.next("oppo", "ssoid-5", null, "op-token", null);
        assertEquals("ok OPPO_LOGIN ssoid-5 op-token null", login(ThirdChannel.OPPO_LOGIN, false));
        assertTrue(SignIns.asked().contains("oppo: secret YOUR_OPPO_APP_SECRET"));
        // An OPPO cancel arrives as onLoginFailed with "user cancelled login".
        assertEquals("failed OPPO_LOGIN user cancelled login", login(ThirdChannel.OPPO_LOGIN, false));
    }

    @Test
    public void gameWithSignsInAndCancels() {
        SignIns.next("gamewith", "gw-9", "Ken", "gw-token", null);
        assertEquals("ok GAMEWITH gw-9 gw-token Ken", login(ThirdChannel.GAMEWITH, false));
        assertEquals("cancel GAMEWITH", login(ThirdChannel.GAMEWITH, false));
    }
}
