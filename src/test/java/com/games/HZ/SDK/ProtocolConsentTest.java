/*
 * Checks that a login whose server result lists a pending agreement stops on a consent dialog
 * before Unity gets the login, and that an agreement once confirmed is not asked again. The single
 * test runs three logins against one server, in order: one refused, one accepted after opening the
 * agreement's page, and one that must show no consent dialog. The last step relies on the server
 * keeping the confirm_agreement answer between logins.
 */
package com.games.HZ.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.BindDialog;
import com.ralsatec.global.ui.dialog.ProtocolConfirmDialog;
import com.ralsatec.global.ui.dialog.ProtocolNewDialog;
import com.ralsatec.global.ui.dialog.ProtocolsDialog;
import com.wellemex.play4fun.Flow;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;

/** A login whose result carries a new agreement asks for it before Unity hears of the login, and only once. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolConsentTest {
    private GameServer server;
    private Flow.Screens screens;

    @Before
    public void setUp() throws Exception {
        server = Flow.gameServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aNewAgreementIsAskedBeforeUnityHearsOfTheLoginAndOnlyOnce() throws Exception {
        server.initConfig().put("showQk", 1);
        // One pending agreement whose page URL is checked below, with the language appended.
        server.addPendingAgreement("userAgr", "User Agreement", server.baseUrl() + "page/user", true);
        screens = Flow.startGame(server);

        // refusing asks first; leaving ends the login without success
        screens.login();
        screens.choose(0); // the guest way
        // Cancel and then confirm leaving ends this login: Unity gets event 1 with no Login key.
        screens.shown(ProtocolNewDialog.class).findViewById(R.id.btn_cancel).performClick();
        screens.shown(ProtocolConfirmDialog.class).findViewById(R.id.btn_confirm).performClick();
        JSONObject left = screens.unity();
        assertEquals(1, left.getInt("EventType"));
        assertFalse(left.has("Login"));

        screens.login();
        screens.choose(0); // the guest way
        ProtocolNewDialog consent = screens.shown(ProtocolNewDialog.class);
        // Nothing has reached Unity while the consent dialog is up.
        assertEquals(0, screens.unread());
        // the row's title opens its page
        TextView title = consent.findViewById(R.id.tv_protocol_new);
        ((Spanned) title.getText()).getSpans(0, title.length(), ClickableSpan.class)[0].onClick(title);
        ProtocolsDialog page = screens.shown(ProtocolsDialog.class);
        // The page loads the agreement's URL with LANG=en added.
        assertEquals(server.baseUrl() + "page/user?LANG=en",
                shadowOf((WebView) page.findViewById(R.id.protocol_web_view)).getLastLoadedUrl());
        page.findViewById(R.id.btn_accept).performClick();
        // The all-agree box is ticked before accept. After that, closing the bind prompt finishes
        // the login.
        consent.findViewById(R.id.cb_protocol_all).performClick();
        consent.findViewById(R.id.btn_accept).performClick();
        screens.shown(BindDialog.class).findViewById(R.id.img_close).performClick();
        JSONObject in = screens.unity();
        assertEquals(1, in.getInt("Login"));
        assertTrue(server.requests().contains("confirm_agreement"));

        // the server keeps the answer: the next login asks nothing
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Only dialogs shown after the count taken above are checked, so the consent dialogs from
        // the first two logins don't fail the loop.
        screens.login();
        screens.shown(BindDialog.class).findViewById(R.id.img_close).performClick();
        assertEquals(1, screens.unity().getInt("Login"));
        for (Dialog d : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
            assertFalse("no consent", d instanceof ProtocolNewDialog);
        }
    }
}
