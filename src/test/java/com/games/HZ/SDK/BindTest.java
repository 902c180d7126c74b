/*
 * Checks the guest account-saving flows with "showQk" at 1 in the server's init config. Each test
 * starts the game itself through guestLogin, so a test can change the server config first, as the
 * forced-bind test does. The extend listener, set on the TorsaTo singleton in setUp, records each
 * bind result as "ok id" or "failed id msg", so one string comparison checks both the result and
 * its order. Google sign-in answers are queued with SignIns.next before the tap that asks for
 * them.
 */
package com.games.HZ.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.AlreadyRelatedDialog;
import com.ralsatec.global.ui.dialog.BindDialog;
import com.ralsatec.global.ui.dialog.EmailBindDialog;
import com.ralsatec.global.ui.dialog.RelationDialog;
import com.ralsatec.global.ui.dialog.RelationFailedDialog;
import com.ralsatec.global.ui.dialog.RelationTipDialog;
import com.ralsatec.global.ui.dialog.SaveAccountDialog;
import com.ralsatec.global.utils.CommonUtils;
import com.torsato.TorsaTo;
import com.torsato.listener.IExtendListener;
import com.wellemex.play4fun.Flow;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.GameServer;
import standin.SignIns;

/** A guest saves the account by binding Google; Unity's CheckIsBinded() and BindAccount() afterwards. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {
    private GameServer server;
    private MainSDKConnector game;
    private Flow.Screens screens;
    /**
     * Bind results in arrival order. A test waits until this list is non-empty before reading it.
     */
    private final List<String> extend = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Flow.gameServer();
        server.initConfig().put("showQk", 1);
        TorsaTo.getInstance().setExtendListener(new IExtendListener() {
            @Override
            public void onSuc(int id, Bundle data) {
                // Successes are recorded by id only; the Bundle is not kept.
                extend.add("ok " + id);
            }

            @Override
            public void onFail(int id, String msg) {
                extend.add("failed " + id + " " + msg);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the Unity activity, then logs in as a guest from the chooser, as Unity would. */
    private void guestLogin() {
        screens = Flow.startGame(server);
        game = screens.game();
        screens.login();
        // Choice 0 of the chooser is the guest login. The first guest on the device gets uid
        // 100001 in every test below.
        screens.choose(0);
    }

    /** Taps Google on the bind screen; the Google sign-in page gives this account. */
    private void bindGoogle(RelationDialog screen, String googleId) {
        // The queued answer must be in place before the tap, because the tap's sign-in takes the
        // next queued answer.
        SignIns.next("google", googleId, "Bob", "id-token", null);
        screen.findViewById(R.id.layout_google).performClick();
    }

    @Test
    public void aGuestBindsGoogleAndCannotBindItTwice() throws Exception {
        guestLogin();
        // the guest is reminded to save the account; "save account" opens the bind screen
        screens.shown(BindDialog.class).findViewById(R.id.btn_confirm).performClick();
        bindGoogle(screens.shown(RelationDialog.class), "g-1");
        screens.shown(RelationTipDialog.class);
        assertEquals("100001", screens.unity().getString("Uid"));

        // Right after the login the bind state is not set yet. It becomes true only once
        // isGoogleBind changes, which the next line polls for.
        assertFalse(game.CheckIsBinded());
        screens.waitFor("the bind state", () -> game.isGoogleBind ? true : null);
        assertTrue(game.CheckIsBinded());
        assertFalse(game.isFbBind);

        // the bind screen for the logged-in account: Google again is refused by the server
        game.BindAccount();
        // For an account that is already bound, BindAccount opens AlreadyRelatedDialog and not the
        // plain bind screen.
        AlreadyRelatedDialog screen = screens.shown(AlreadyRelatedDialog.class);
        bindGoogle(screen, "g-1");
        RelationFailedDialog failed = screens.shown(RelationFailedDialog.class);
        assertEquals("already bound to this account",
                ((TextView) failed.findViewById(R.id.txt_content_gravity_left_default)).getText().toString());
        failed.findViewById(R.id.btn_confirm).performClick();
        screen.findViewById(R.id.img_close).performClick();
        // Closing the screen reports the failed bind to the extend listener. The wait returns once
        // the list holds an entry.
        screens.waitFor("the bind result", () -> extend.isEmpty() ? null : true);
        // Exactly one entry, a failure with id 21 and the server's message, and no success before
        // it.
        assertEquals("[failed 21 already bound to this account]", extend.toString());
    }

    @Test
    public void aForcedBindGoesOnToTheEmailBind() throws Exception {
        // Set before guestLogin, so the game reads forceBindEmail when it starts.
        server.initConfig().put("forceBindEmail", 1);
        guestLogin();
        RelationDialog screen = screens.shown(RelationDialog.class);
        // A forced bind hides the close button.
        assertEquals(View.GONE, screen.findViewById(R.id.img_close).getVisibility());
        screen.onBackPressed(); // a forced bind stays open on back
        assertTrue(screen.isShowing());
        bindGoogle(screen, "g-2");
        EmailBindDialog email = screens.shown(EmailBindDialog.class);
        Flow.type(email, R.id.et_email, "guest@example.com");
        Flow.type(email, R.id.et_psd, "secret1");
        email.findViewById(R.id.btn_confirm).performClick();
        // The email bind keeps the guest's uid, and the login result then records an email bind
        // state of 1.
        assertEquals("100001", screens.unity().getString("Uid"));
        assertEquals(1, Global.getInstance().getLoginResult().getBindEmailState());
    }

    @Test
    public void dontRemindMeKeepsTheReminderAwayAtTheNextGuestLogin() throws Exception {
        guestLogin();
        // Cancel is "don't remind me" on the reminder, and the login still completes for the
        // guest.
        screens.shown(BindDialog.class).findViewById(R.id.btn_cancel).performClick();
        assertEquals("100001", screens.unity().getString("Uid"));
        game.Logout();
        assertEquals(2, screens.unity().getInt("EventType"));
        screens.login();
        screens.choose(0);
        // Read straight after choosing the guest again: no reminder dialog stood in between, and
        // the same uid comes back.
        JSONObject msg = screens.unity(); // no reminder in between
        assertEquals(1, msg.getInt("EventType"));
        assertEquals("100001", msg.getString("Uid"));
    }

    @Test
    public void aNewGoogleAccountOnAGuestsDeviceSavesTheGuestAccount() throws Exception {
        guestLogin();
        screens.shown(BindDialog.class).findViewById(R.id.img_close).performClick();
        assertEquals("100001", screens.unity().getString("Uid"));
        // Clearing the cache leaves no account for a silent login, so screens.login() opens the
        // chooser again.
        CommonUtils.removeAllCacheAfterReset(game); // no account to log in with silently: the chooser opens
        SignIns.next("google", "g-3", "Bob", "id-token", null);
        screens.login();
        // Choice 1 is Google, answered by the sign-in queued above with a new id, g-3.
        screens.choose(1);
        // a new Google account on the guest's device: "relation" keeps the guest account (TOURIST_BIND)
        SaveAccountDialog save = screens.shown(SaveAccountDialog.class);
        save.findViewById(R.id.btn_confirm).performClick();
        screens.shown(RelationTipDialog.class);
        assertEquals("100001", screens.unity().getString("Uid"));
    }
}
