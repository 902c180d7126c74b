/*
 * Drives the engine's login call through the login screens, against a server from Flow.gameServer.
 * Each test configures the server (init flags, accounts, guest limit) and installed packages
 * before startGame, since the game reads them as it starts. Messages to the engine are read in
 * order from screens.unity(), and assertLoggedIn checks one of them against the server's own token
 * table. Server request names from server.requests() show which login endpoint each flow used.
 */
package com.games.HZ.SDK;

import static com.wellemex.play4fun.Flow.tap;
import static com.wellemex.play4fun.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.belneria.hierarchy.dialog.LoadingDialog;
import com.belneria.hierarchy.login.LoginManager;
import com.ralsatec.global.R;
import com.ralsatec.global.SDKManager;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.AccountPsdLogin;
import com.ralsatec.global.ui.dialog.BindDialog;
import com.ralsatec.global.ui.dialog.LoginDialog;
import com.ralsatec.global.ui.dialog.LoginQuicklyDialog;
import com.ralsatec.global.ui.dialog.MoreTouristDialog;
import com.ralsatec.global.ui.dialog.SuidPsdLogin;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.wellemex.play4fun.Flow;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.GameServer;
import standin.SignIns;

/** Unity's Login() on the game activity, through the login screens, against the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private GameServer server;
    private MainSDKConnector game;
    private Flow.Screens screens;

    @Before
    public void setUp() throws Exception {
        server = Flow.gameServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void startGame() {
        screens = Flow.startGame(server);
        game = screens.game();
    }

    /** Unity was told of a login with this uid and a token the server issued to it. */
    private String assertLoggedIn(JSONObject msg, String uid) throws Exception {
        assertEquals(1, msg.getInt("EventType"));
        assertEquals(1, msg.getInt("Login"));
        assertEquals(uid, msg.getString("Uid"));
        // The token must be one the server issued to this same uid, not only a well-formed string.
        assertEquals(uid, server.uidOfToken(msg.getString("Token")));
        // The token is returned so a later login can be checked for a new one.
        return msg.getString("Token");
    }

    @Test
    public void guestLoginFromTheChooser() throws Exception {
        server.initConfig().put("showQk", 1);
        startGame();
        screens.login();
        // Choice 0 is the guest login, which the server sees as a "tourist_login" request.
        screens.choose(0);
        // a guest is reminded to save the account; closing the reminder ends the login
        screens.shown(BindDialog.class).findViewById(R.id.img_close).performClick();
        assertLoggedIn(screens.unity(), "100001");
        assertTrue(game.CheckIsVisitorLogin());
        assertTrue(server.requests().contains("tourist_login"));
    }

    @Test
    public void withLoginQuicklyAFirstLoginIsTheQuickGuestDialogAndTooManyGuestsIsAFailure() throws Exception {
        server.initConfig().put("loginQuickly", 1);
        server.setGuestLimit(0);
        startGame();
        screens.login();
        // With a guest limit of 0 the refusal still arrives as EventType 1, carrying the server's
        // message.
        JSONObject refused = screens.unity(); // the guest login ends at once with the server's message
        assertEquals(1, refused.getInt("EventType"));
        assertEquals("too many guest accounts on this device (0)", refused.getString("msg"));

        server.setGuestLimit(1);
        screens.login();
        assertLoggedIn(screens.unity(), "100001");
        // Both logins, the refused one and the good one, went through the quick guest dialog, so
        // two were shown, and neither the chooser nor the more-tourist dialog appeared.
        assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoginQuicklyDialog).count());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof MoreTouristDialog || d instanceof LoginDialog));
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndUnityWaitsForTheRightOne() throws Exception {
        String uid = server.addAccount("alice", "secret1");
        startGame();
        screens.login();
        AccountPsdLogin page = screens.signIn("alice", "secret2");
        // The wrong password ends in the server's toast. The wait polls until that toast is the
        // latest.
        screens.waitFor("the error", () -> "wrong password".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertTrue(page.isShowing());
        // Nothing is sent to the engine while the page waits for a new password.
        assertEquals(0, screens.unread());
        type(page, R.id.et_account_psd, "secret1");
        tap(page, R.id.btn_account_confirm);
        assertLoggedIn(screens.unity(), uid);
        assertFalse(game.CheckIsVisitorLogin());
    }

    @Test
    public void theSavedPasswordIsKeptEncryptedAndStillFillsTheAccountPage() throws Exception {
        String uid = server.addAccount("alice", "secret1");
        startGame();
        screens.login();
        screens.signIn("alice", "secret1");
        assertLoggedIn(screens.unity(), uid);
        Context app = RuntimeEnvironment.getApplication();
        // The whole "hgsdk_config" preferences map is turned into one string, so the check covers
        // every stored key and value.
        String prefs = app.getSharedPreferences("hgsdk_config", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(prefs, prefs.contains("secret1"));
        assertFalse(CommonUtils.getHistoryUserList(app).get(0).password.contains("secret1"));
        Flow.pause();
        SDKManager.accountPasswordLogin(screens.game(), result -> { });
        AccountPsdLogin page = screens.shown(AccountPsdLogin.class);
        // The stored form is not plaintext, yet the account page still fills in the original
        // password.
        assertEquals("secret1", ((EditText) page.findViewById(R.id.et_account_psd)).getText().toString());
    }

    @Test
    public void anEmailLoginWithNoListenerStillLogsIn() throws Exception {
        String uid = server.addAccount("carol@example.com", "secret1");
        startGame();
        // A null listener is passed on purpose. The wait below returns once Global holds a login
        // result.
        LoginManager.loginWithEmail(screens.game(), "carol@example.com", "secret1", null);
        screens.waitFor("the login", () -> Global.getInstance().getLoginResult());
        assertEquals(uid, Global.getInstance().getLoginResult().getSuid());
    }

    @Test
    public void anEmptyAccountIsRefusedOnThePage() throws Exception {
        startGame();
        screens.login();
        // An empty account is refused on the page with a toast, before any "account_psd_login"
        // request is sent.
        AccountPsdLogin page = screens.signIn("", "secret1");
        assertEquals("Please enter your account", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests().contains("account_psd_login"));
        assertTrue(page.isShowing());
    }

    @Test
    public void suidLoginThenTheNextLoginIsSilent() throws Exception {
        String uid = server.addAccount("bob", "secret1");
        startGame();
        screens.login();
        // Choice 6 opens the page for logging in by uid and password.
        screens.choose(6);
        SuidPsdLogin page = screens.shown(SuidPsdLogin.class);
        type(page, R.id.et_id, uid);
        type(page, R.id.et_psd, "secret1");
        tap(page, R.id.btn_confirm);
        String first = assertLoggedIn(screens.unity(), uid);

        // The request and dialog counts are noted so the checks below look only at what the second
        // login did.
        int requests = server.requests().size();
        int dialogs = ShadowDialog.getShownDialogs().size();
        screens.login();
        String second = assertLoggedIn(screens.unity(), uid);
        assertFalse(second.equals(first));
        // The first request of the second login is "un_name_login", it returns a new token, and no
        // login page appears.
        assertEquals("un_name_login", server.requests().get(requests));
        for (Dialog d : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
            assertFalse("no login page", d instanceof LoginDialog || d instanceof SuidPsdLogin);
        }
    }

    @Test
    public void backFromAThirdPartySignInWithoutAnAnswerTheSuidPageDropsItsSpinner() throws Exception {
        startGame();
        screens.login();
        screens.choose(6);
        SuidPsdLogin page = screens.shown(SuidPsdLogin.class);
        Activity host = screens.front();
        Flow.pause();
        // Tapping the page's Google text shows a LoadingDialog spinner, which the next lines
        // check.
        page.googleText.performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof LoadingDialog && spinner.isShowing());
        // the user leaves for the sign-in and comes back to the page with no answer
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing and resuming the host with no sign-in answer must close the spinner; the wait
        // polls until it is hidden.
        instrumentation.callActivityOnPause(host);
        instrumentation.callActivityOnResume(host);
        Flow.waitFor("the spinner closed", () -> spinner.isShowing() ? null : true);
    }

    @Test
    public void lineTwitterAndGoogleFromTheChooserLogInAtTheServerWithTheirAccounts() throws Exception {
        server.initConfig().put("showLine", 1);
        server.initConfig().put("showTwitter", 1);
        server.initConfig().put("showGp", 1);
        // Flow.install makes the package appear installed, which the LINE choice needs.
        Flow.install("jp.naver.line.android");
        startGame();
        // Each row holds the chooser index, the provider for SignIns.next and the provider's
        // account id: 8 is LINE, 5 is Twitter, 1 is Google.
        for (String[] way : new String[][]{{"8", "line", "U1"}, {"5", "twitter", "42"}, {"1", "google", "g-1"}}) {
            CommonUtils.removeAllCacheAfterReset(game); // the chooser again, not the last account's silent login
            SignIns.next(way[1], way[2], "Kim", "token-" + way[1], "secret");
            screens.login();
            screens.choose(Integer.parseInt(way[0]));
            // uidOfThird looks up the uid the server gave to that provider index and account id.
            assertLoggedIn(screens.unity(), server.uidOfThird(Integer.parseInt(way[0]), way[2]));
        }
        // Each of the three logins sends exactly one "third_login" request.
        assertEquals(3, Collections.frequency(server.requests(), "third_login"));
    }

    @Test
    public void aCancelledSignInLeavesTheChooserOpenAndUnityHearsNothing() throws Exception {
        server.initConfig().put("showGp", 1);
        startGame();
        screens.login();
        // No answer was queued with SignIns.next before choosing Google, and the test expects the
        // cancel toast.
        LoginDialog chooser = screens.choose(1);
        String cancelled = game.getString(R.string.hg_str_login_cancle);
        screens.waitFor("the cancel", () -> cancelled.equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertTrue(chooser.isShowing());
        assertEquals(0, screens.unread());
        // A cancelled sign-in sends no message to the engine and no "third_login" request.
        assertFalse(server.requests().contains("third_login"));
    }

    @Test
    public void aLineLoginFromAPageChecksTheRegistrationAndAFailedCheckDropsTheCachedToken() throws Exception {
        Flow.install("jp.naver.line.android");
        startGame();
        Intent[] heardBack = new Intent[1];
        SignIns.next("line", "U9", "Kim", "line-token", null);
        Flow.pause();
        // 8 is the same LINE index the chooser uses. The callback stores the result Intent so the
        // wait can return it once it is non-null.
        SDKManager.startLogin(game, 8, data -> heardBack[0] = data);
        // an unknown LINE account: state 2, the game may register it
        assertEquals(2, screens.waitFor("the login result", () -> heardBack[0]).getIntExtra("state", 0));
        // The flow asks the server with "check_reg" and stops there, with no third-party login,
        // while the LINE token is kept in the config.
        assertTrue(server.requests().contains("check_reg"));
        assertFalse(server.requests().contains("third_login"));
        assertEquals("line-token", ConfigUtil.getLineToken(game, Global.getInstance().getGameId()));

        // the cached token alone carries no LINE user id: the check fails and the token is dropped
        heardBack[0] = null;
        Flow.pause();
        SDKManager.startLogin(game, 8, data -> heardBack[0] = data);
        // State -2 comes with the cached token removed, so the next LINE login starts without it.
        assertEquals(-2, screens.waitFor("the login result", () -> heardBack[0]).getIntExtra("state", 0));
        assertNull(ConfigUtil.getLineToken(game, Global.getInstance().getGameId()));
    }
}
