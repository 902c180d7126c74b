package com.games.HZ.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belneria.hierarchy.config.ApiConfig;
import com.belneria.hierarchy.model.LoginWay;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.AccountPsdLogin;
import com.ralsatec.global.ui.dialog.DeleteTipDialog;
import com.ralsatec.global.ui.dialog.LoginDialog;
import com.ralsatec.global.ui.dialog.LoginHistoryDialog;
import com.ralsatec.global.utils.CommonUtils;
import com.torsato.TorsaTo;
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

import standin.GameServer;

/** Unity's Logout(), SwitchAccount() and SDKQuit() after logins from Unity, against the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountSwitchTest {
    private static final String UNITY = "_GameManager_.SDKCallbackReceiver ";
    private GameServer server;
    private MainSDKConnector game;
    private Flow.Screens screens;
    private int heard;
    private String alice, bob;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(ApiConfig.META_BASE_URL, server.baseUrl());
        CommonUtils.removeAllCacheAfterReset(app); // accounts an earlier test cached
        Global.getInstance().setLoginResult(null); // and its login
        alice = server.addAccount("alice", "secret1");
        bob = server.addAccount("bob", "secret2");
        ActivityController<MainSDKConnector> controller = Robolectric.buildActivity(MainSDKConnector.class).setup();
        game = controller.get();
        screens = new Flow.Screens(game, controller);
        screens.waitFor("the init", () -> server.requests().contains("device_register") ? true : null);
        heard = UnityPlayer.sentMessages().size();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <D extends Dialog> D shown(Class<D> type) {
        return screens.waitFor(type.getSimpleName(), () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return type.isInstance(d) && d.isShowing() ? type.cast(d) : null;
        });
    }

    /** The next message Unity receives, as JSON. */
    private JSONObject unity() throws Exception {
        String line = screens.waitFor("a message to Unity",
                () -> UnityPlayer.sentMessages().size() > heard ? UnityPlayer.sentMessages().get(heard) : null);
        heard++;
        assertTrue(line, line.startsWith(UNITY));
        return new JSONObject(line.substring(UNITY.length()));
    }

    /** Unity's Login(), then the account page of the chooser (LoginFlow refuses calls within half a second). */
    private void loginAs(String name, String password, String uid) throws Exception {
        Thread.sleep(600);
        game.Login();
        Thread.sleep(600);
        ViewGroup ways = shown(LoginDialog.class).findViewById(R.id.ll_login_way);
        for (int i = 0; i < ways.getChildCount(); i++) {
            if (ways.getChildAt(i).getTag() instanceof LoginWay && ((LoginWay) ways.getChildAt(i).getTag()).getChannelValue() == 9) {
                ways.getChildAt(i).performClick();
            }
        }
        AccountPsdLogin page = shown(AccountPsdLogin.class);
        ((TextView) page.findViewById(R.id.et_account)).setText(name);
        ((TextView) page.findViewById(R.id.et_account_psd)).setText(password);
        Thread.sleep(600);
        page.findViewById(R.id.btn_account_confirm).performClick();
        JSONObject msg = unity();
        assertEquals(1, msg.getInt("EventType"));
        assertEquals(uid, msg.getString("Uid"));
    }

    /** Alice, a logout, then Bob: the switch page opens with both, Bob last. */
    private LoginHistoryDialog switchPageWithBoth() throws Exception {
        loginAs("alice", "secret1", alice);
        game.Logout();
        assertEquals(2, unity().getInt("EventType"));
        loginAs("bob", "secret2", bob); // the chooser again, not a silent login as Alice
        game.SwitchAccount();
        LoginHistoryDialog page = shown(LoginHistoryDialog.class);
        assertEquals(bob, ((TextView) page.findViewById(R.id.txtName)).getText().toString());
        page.findViewById(R.id.layout_more_account).performClick();
        assertEquals(2, page.accountAdapter.getCount());
        assertEquals(alice, page.accountAdapter.getItem(1).suid);
        return page;
    }

    @Test
    public void switchingToTheOtherCachedAccountTellsUnityAndChangesTheUser() throws Exception {
        LoginHistoryDialog page = switchPageWithBoth();
        ListView list = page.accountPopup.getContentView().findViewById(R.id.listView);
        list.performItemClick(page.accountAdapter.getView(1, null, list), 1, 1);
        assertEquals(alice, ((TextView) page.findViewById(R.id.txtName)).getText().toString());
        Thread.sleep(600);
        page.findViewById(R.id.btnLogin).performClick();
        assertEquals(2, unity().getInt("EventType"));
        assertEquals(alice, TorsaTo.getInstance().getUserInfo().getUid());
        assertEquals(alice, Global.getInstance().getLoginResult().getSuid());
    }

    @Test
    public void deletingAnAccountRemovesItAndClosingThePageKeepsTheUser() throws Exception {
        LoginHistoryDialog page = switchPageWithBoth();
        ListView list = page.accountPopup.getContentView().findViewById(R.id.listView);
        page.accountAdapter.getView(1, null, list).findViewById(R.id.hg_account_delete).performClick();
        shown(DeleteTipDialog.class).findViewById(R.id.btnSure).performClick();
        assertEquals(1, page.accountAdapter.getCount());
        assertEquals(1, CommonUtils.getHistoryUserList(game).size());
        assertEquals(bob, CommonUtils.getHistoryUserList(game).get(0).suid);

        page.onBackPressed(); // the page closes without a login: Bob stays logged in
        screens.waitFor("the login before", () -> Global.getInstance().getLoginResult());
        Flow.waitFor("the switch result", () -> true);
        assertEquals(heard, UnityPlayer.sentMessages().size());
        assertEquals(bob, TorsaTo.getInstance().getUserInfo().getUid());
        assertEquals(bob, Global.getInstance().getLoginResult().getSuid());
    }

    @Test
    public void aLogoutWithoutALoginTellsUnityNothingAndSdkQuitAsksForTheQuitDialog() throws Exception {
        game.Logout();
        game.SDKQuit();
        JSONObject msg = unity();
        assertEquals(5, msg.getInt("EventType"));
        assertEquals(0, msg.getInt("QuitStatus"));
    }
}
