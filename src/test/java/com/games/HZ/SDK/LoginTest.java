package com.games.HZ.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belneria.hierarchy.config.ApiConfig;
import com.belneria.hierarchy.model.LoginWay;
import com.ralsatec.global.R;
import com.ralsatec.global.SDKManager;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.AccountPsdLogin;
import com.ralsatec.global.ui.dialog.BindDialog;
import com.ralsatec.global.ui.dialog.LoginDialog;
import com.ralsatec.global.ui.dialog.SuidPsdLogin;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.unity3d.player.UnityPlayer;
import com.wellemex.play4fun.Flow;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.GameServer;
import standin.SignIns;

/** Unity's Login() on the game activity, through the login screens, against the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String UNITY = "_GameManager_.SDKCallbackReceiver ";
    private GameServer server;
    private MainSDKConnector game;
    private Flow.Screens screens;
    private int heard;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(ApiConfig.META_BASE_URL, server.baseUrl());
        CommonUtils.removeAllCacheAfterReset(app); // accounts an earlier test cached
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void startGame() {
        ActivityController<MainSDKConnector> controller = Robolectric.buildActivity(MainSDKConnector.class).setup();
        game = controller.get();
        screens = new Flow.Screens(game, controller);
        screens.waitFor("the init", () -> server.requests().contains("device_register") ? true : null);
        heard = UnityPlayer.sentMessages().size();
    }

    /** Unity's Login(), half a second after the last login call (LoginFlow refuses quicker ones). */
    private void login() throws InterruptedException {
        Thread.sleep(600);
        game.Login();
    }

    private <D extends Dialog> D shown(Class<D> type) {
        return screens.waitFor(type.getSimpleName(), () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return type.isInstance(d) && d.isShowing() ? type.cast(d) : null;
        });
    }

    /** Taps the login way with this channel value on the chooser. */
    private void choose(int way) throws InterruptedException {
        Thread.sleep(600);
        ViewGroup row = shown(LoginDialog.class).findViewById(R.id.ll_login_way);
        for (int i = 0; i < row.getChildCount(); i++) {
            Object tag = row.getChildAt(i).getTag();
            if (tag instanceof LoginWay && ((LoginWay) tag).getChannelValue() == way) {
                row.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no login way " + way);
    }

    private void type(Dialog page, int field, String text) {
        ((TextView) page.findViewById(field)).setText(text);
    }

    private void tap(Dialog page, int button) throws InterruptedException {
        Thread.sleep(600);
        page.findViewById(button).performClick();
    }

    /** The next message Unity receives, as JSON. */
    private JSONObject unity() throws Exception {
        String line = screens.waitFor("a message to Unity",
                () -> UnityPlayer.sentMessages().size() > heard ? UnityPlayer.sentMessages().get(heard) : null);
        heard++;
        assertTrue(line, line.startsWith(UNITY));
        return new JSONObject(line.substring(UNITY.length()));
    }

    /** Unity was told of a login with this uid and a token the server issued to it. */
    private String assertLoggedIn(JSONObject msg, String uid) throws Exception {
        assertEquals(1, msg.getInt("EventType"));
        assertEquals(1, msg.getInt("Login"));
        assertEquals(uid, msg.getString("Uid"));
        assertEquals(uid, server.uidOfToken(msg.getString("Token")));
        return msg.getString("Token");
    }

    @Test
    public void guestLoginFromTheChooser() throws Exception {
        server.initConfig().put("showQk", 1);
        startGame();
        login();
        choose(0);
        // a guest is reminded to save the account; closing the reminder ends the login
        BindDialog reminder = shown(BindDialog.class);
        reminder.findViewById(R.id.img_close).performClick();
        assertLoggedIn(unity(), "100001");
        assertTrue(server.requests().contains("tourist_login"));
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndUnityWaitsForTheRightOne() throws Exception {
        String uid = server.addAccount("alice", "secret1");
        startGame();
        login();
        choose(9);
        AccountPsdLogin page = shown(AccountPsdLogin.class);
        type(page, R.id.et_account, "alice");
        type(page, R.id.et_account_psd, "secret2");
        tap(page, R.id.btn_account_confirm);
        screens.waitFor("the error", () -> "wrong password".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertTrue(page.isShowing());
        assertEquals(heard, UnityPlayer.sentMessages().size());
        type(page, R.id.et_account_psd, "secret1");
        tap(page, R.id.btn_account_confirm);
        assertLoggedIn(unity(), uid);
    }

    @Test
    public void anEmptyAccountIsRefusedOnThePage() throws Exception {
        startGame();
        login();
        choose(9);
        AccountPsdLogin page = shown(AccountPsdLogin.class);
        type(page, R.id.et_account_psd, "secret1");
        tap(page, R.id.btn_account_confirm);
        assertEquals("Please enter your account", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests().contains("account_psd_login"));
        assertTrue(page.isShowing());
    }

    @Test
    public void suidLoginThenTheNextLoginIsSilent() throws Exception {
        String uid = server.addAccount("bob", "secret1");
        startGame();
        login();
        choose(6);
        SuidPsdLogin page = shown(SuidPsdLogin.class);
        type(page, R.id.et_id, uid);
        type(page, R.id.et_psd, "secret1");
        tap(page, R.id.btn_confirm);
        String first = assertLoggedIn(unity(), uid);

        int requests = server.requests().size();
        int dialogs = ShadowDialog.getShownDialogs().size();
        login();
        String second = assertLoggedIn(unity(), uid);
        assertFalse(second.equals(first));
        assertEquals("un_name_login", server.requests().get(requests));
        for (Dialog d : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
            assertFalse("no login page", d instanceof LoginDialog || d instanceof SuidPsdLogin);
        }
    }

    @Test
    public void lineTwitterAndGoogleFromTheChooserLogInAtTheServerWithTheirAccounts() throws Exception {
        server.initConfig().put("showLine", 1);
        server.initConfig().put("showTwitter", 1);
        server.initConfig().put("showGp", 1);
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(line);
        startGame();
        for (String[] way : new String[][]{{"8", "line", "U1"}, {"5", "twitter", "42"}, {"1", "google", "g-1"}}) {
            CommonUtils.removeAllCacheAfterReset(game); // the chooser again, not the last account's silent login
            SignIns.next(way[1], way[2], "Kim", "token-" + way[1], "secret");
            login();
            choose(Integer.parseInt(way[0]));
            assertLoggedIn(unity(), server.uidOfThird(Integer.parseInt(way[0]), way[2]));
        }
        assertEquals(3, Collections.frequency(server.requests(), "third_login"));
    }

    @Test
    public void aCancelledSignInLeavesTheChooserOpenAndUnityHearsNothing() throws Exception {
        server.initConfig().put("showGp", 1);
        startGame();
        login();
        LoginDialog chooser = shown(LoginDialog.class);
        choose(1);
        String cancelled = game.getString(R.string.hg_str_login_cancle);
        screens.waitFor("the cancel", () -> cancelled.equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertTrue(chooser.isShowing());
        assertEquals(heard, UnityPlayer.sentMessages().size());
        assertFalse(server.requests().contains("third_login"));
    }

    @Test
    public void aLineLoginFromAPageChecksTheRegistrationAndAFailedCheckDropsTheCachedToken() throws Exception {
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(line);
        startGame();
        Intent[] heardBack = new Intent[1];
        SignIns.next("line", "U9", "Kim", "line-token", null);
        Thread.sleep(600);
        SDKManager.startLogin(game, 8, data -> heardBack[0] = data);
        // an unknown LINE account: state 2, the game may register it
        assertEquals(2, screens.waitFor("the login result", () -> heardBack[0]).getIntExtra("state", 0));
        assertTrue(server.requests().contains("check_reg"));
        assertFalse(server.requests().contains("third_login"));
        assertEquals("line-token", ConfigUtil.getLineToken(game, Global.getInstance().getGameId()));

        // the cached token alone carries no LINE user id: the check fails and the token is dropped
        heardBack[0] = null;
        Thread.sleep(600);
        SDKManager.startLogin(game, 8, data -> heardBack[0] = data);
        assertEquals(-2, screens.waitFor("the login result", () -> heardBack[0]).getIntExtra("state", 0));
        assertNull(ConfigUtil.getLineToken(game, Global.getInstance().getGameId()));
    }
}
