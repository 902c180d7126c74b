/*
 * Runs account flows end to end under Robolectric: each test gets a new server from
 * Flow.gameServer with two accounts, starts the game, logs in through the chooser, then calls the
 * connector's Logout, SwitchAccount or SDKQuit. Messages to the engine are read in order from
 * screens.unity(), so each test reads every message it causes, including the EventType 2 that a
 * logout produces, before it reads the next one. Tests check the resulting user in the TorsaTo and
 * Global singletons, and the cached login history kept through CommonUtils and CacheStore.
 */
package com.games.HZ.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.belneria.hierarchy.account.HistoryUser;
import com.belneria.hierarchy.login2.CacheStore;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.AccountCancellatingTipDialog;
import com.ralsatec.global.ui.dialog.DeleteTipDialog;
import com.ralsatec.global.ui.dialog.LoginHistoryDialog;
import com.ralsatec.global.utils.CommonUtils;
import com.torsato.TorsaTo;
import com.wellemex.play4fun.Flow;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import standin.GameServer;

/** Unity's Logout(), SwitchAccount() and SDKQuit() after logins from Unity, against the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountSwitchTest {
    private GameServer server;
    private MainSDKConnector game;
    private Flow.Screens screens;
    /**
     * The uids that addAccount returns. Tests compare them with the Uid field of messages and with
     * the suid of history entries.
     */
    private String alice, bob;

    @Before
    public void setUp() throws Exception {
        server = Flow.gameServer();
        alice = server.addAccount("alice", "secret1");
        bob = server.addAccount("bob", "secret2");
        // The accounts exist on the server before the game starts, so every test can sign in as
        // either of them.
        screens = Flow.startGame(server);
        game = screens.game();
    }

    @After
    public void tearDown() {
        // Stops the server after every test, whether it passed or failed, so the next setUp starts
        // from a new server.
        server.stop();
    }

    /** Unity's Login(), then the account page of the chooser. */
    private void loginAs(String name, String password, String uid) throws Exception {
        // screens.login() is the engine's login call. signIn then fills the account page, and the
        // next message read must be a login (EventType 1) for the expected uid.
        screens.login();
        screens.signIn(name, password);
        JSONObject msg = screens.unity();
        assertEquals(1, msg.getInt("EventType"));
        assertEquals(uid, msg.getString("Uid"));
    }

    /** Alice, a logout, then Bob: the switch page opens with both, Bob last. */
    private LoginHistoryDialog switchPageWithBoth() throws Exception {
        loginAs("alice", "secret1", alice);
        game.Logout();
        // The logout message is read here so the next read in loginAs gets Bob's login and not
        // this one.
        assertEquals(2, screens.unity().getInt("EventType"));
        loginAs("bob", "secret2", bob); // the chooser again, not a silent login as Alice
        game.SwitchAccount();
        LoginHistoryDialog page = screens.shown(LoginHistoryDialog.class);
        assertEquals(bob, ((TextView) page.findViewById(R.id.txtName)).getText().toString());
        // Opening "more account" shows the popup list. It lists both cached accounts with Bob at
        // 0, as the last one used, and Alice at 1.
        page.findViewById(R.id.layout_more_account).performClick();
        assertEquals(2, page.accountAdapter.getCount());
        assertEquals(alice, page.accountAdapter.getItem(1).suid);
        return page;
    }

    @Test
    public void switchingToTheOtherCachedAccountTellsUnityAndChangesTheUser() throws Exception {
        LoginHistoryDialog page = switchPageWithBoth();
        ListView list = page.accountPopup.getContentView().findViewById(R.id.listView);
        // Clicks row 1, Alice, in the popup's list view. The view is built from the adapter so the
        // click has a real row.
        list.performItemClick(page.accountAdapter.getView(1, null, list), 1, 1);
        assertEquals(alice, ((TextView) page.findViewById(R.id.txtName)).getText().toString());
        Flow.pause();
        page.findViewById(R.id.btnLogin).performClick();
        // The switch is reported to the engine with EventType 2, the same value a logout gives,
        // while the singletons already hold Alice.
        assertEquals(2, screens.unity().getInt("EventType"));
        assertEquals("", game.GetUID()); // as after a logout, until Unity logs in again
        assertEquals(alice, TorsaTo.getInstance().getUserInfo().getUid());
        assertEquals(alice, Global.getInstance().getLoginResult().getSuid());
    }

    @Test
    public void anAccountLastUsedAMonthAgoIsListedAfterTheNewerOne() throws Exception {
        loginAs("alice", "secret1", alice);
        game.Logout();
        assertEquals(2, screens.unity().getInt("EventType"));
        loginAs("bob", "secret2", bob);
        ArrayList<HistoryUser> cached = CommonUtils.getHistoryUserList(game);
        for (HistoryUser user : cached) {
            if (alice.equals(user.suid)) {
                // 30L * 24 * 60 * 60 * 1000 is 2,592,000,000 ms, or 30 days. The L keeps the
                // product in long, because in int it would pass Integer.MAX_VALUE (2,147,483,647)
                // and overflow.
                user.lastLoginTime -= 30L * 24 * 60 * 60 * 1000; // Alice last logged in a month ago
            }
        }
        // The edited list is written back under "loginSwitchAccount", and the SwitchAccount call
        // below must then show the aged entry after Bob's.
        CacheStore.getInstance(game).putObject("loginSwitchAccount", cached);
        game.SwitchAccount();
        LoginHistoryDialog page = screens.shown(LoginHistoryDialog.class);
        assertEquals(bob, page.accountAdapter.getItem(0).suid);
        assertEquals(alice, page.accountAdapter.getItem(1).suid);
    }

    @Test
    public void deletingAnAccountRemovesItAndBackKeepsThePageOpen() throws Exception {
        LoginHistoryDialog page = switchPageWithBoth();
        ListView list = page.accountPopup.getContentView().findViewById(R.id.listView);
        // The delete icon on Alice's row, row 1, opens the confirm dialog. Confirming removes her
        // from both the adapter and the stored history, leaving only Bob.
        page.accountAdapter.getView(1, null, list).findViewById(R.id.hg_account_delete).performClick();
        screens.shown(DeleteTipDialog.class).findViewById(R.id.btnSure).performClick();
        assertEquals(1, page.accountAdapter.getCount());
        assertEquals(1, CommonUtils.getHistoryUserList(game).size());
        assertEquals(bob, CommonUtils.getHistoryUserList(game).get(0).suid);

        page.onBackPressed(); // back keeps the page open, a login is still asked for; Bob stays the user
        Flow.waitFor("the back key", () -> true);
        assertTrue(page.isShowing());
        // unread() of 0 means the back press sent no message to the engine.
        assertEquals(0, screens.unread());
        assertEquals(bob, TorsaTo.getInstance().getUserInfo().getUid());
    }

    @Test
    public void anAccountBeingDeletedIsLeftAsALogoutOrKeptAndLoggedIn() throws Exception {
        // markCancelling makes every sign-in as Alice show the account-deletion tip, both here and
        // at the second login below.
        server.markCancelling("alice");
        screens.login();
        screens.signIn("alice", "secret1");
        // close: the account is left to its deletion; without an account-delete listener (801) Unity hears a logout
        screens.shown(AccountCancellatingTipDialog.class).findViewById(R.id.img_close).performClick();
        assertEquals(2, screens.unity().getInt("EventType"));

        // confirm: the account is kept (802) and the login goes on
        screens.login();
        screens.signIn("alice", "secret1");
        screens.shown(AccountCancellatingTipDialog.class).findViewById(R.id.btn_confirm).performClick();
        // After the confirm, the next message is an ordinary login for Alice's uid.
        JSONObject msg = screens.unity();
        assertEquals(1, msg.getInt("EventType"));
        assertEquals(alice, msg.getString("Uid"));
    }

    @Test
    public void aLogoutForgetsTheUidAndToken() throws Exception {
        loginAs("alice", "secret1", alice);
        game.Logout();
        assertEquals(2, screens.unity().getInt("EventType"));
        // After a logout both getters return empty strings, not null.
        assertEquals("", game.GetUID());
        assertEquals("", game.GetTokenID());
    }

    @Test
    public void aLogoutWithoutALoginTellsUnityNothingAndSdkQuitAsksForTheQuitDialog() throws Exception {
        game.Logout();
        game.SDKQuit();
        // The first message read is the quit one (EventType 5), which shows that Logout without a
        // login sent nothing before it.
        JSONObject msg = screens.unity();
        assertEquals(5, msg.getInt("EventType"));
        assertEquals(0, msg.getInt("QuitStatus"));
    }
}
