package com.games.HZ.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belneria.hierarchy.config.ApiConfig;
import com.belneria.hierarchy.model.LoginWay;
import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.BindDialog;
import com.ralsatec.global.ui.dialog.LoginDialog;
import com.ralsatec.global.ui.dialog.ProtocolConfirmDialog;
import com.ralsatec.global.ui.dialog.ProtocolNewDialog;
import com.ralsatec.global.ui.dialog.ProtocolsDialog;
import com.ralsatec.global.utils.CommonUtils;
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

/** A login whose result carries a new agreement asks for it before Unity hears of the login, and only once. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolConsentTest {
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
        CommonUtils.removeAllCacheAfterReset(app);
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

    /** Unity's Login(), then the guest way on the chooser. */
    private void guestLogin() throws InterruptedException {
        Thread.sleep(600);
        game.Login();
        Thread.sleep(600);
        ViewGroup row = shown(LoginDialog.class).findViewById(R.id.ll_login_way);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (((LoginWay) row.getChildAt(i).getTag()).getChannelValue() == 0) {
                row.getChildAt(i).performClick();
            }
        }
    }

    private JSONObject unity() throws Exception {
        String line = screens.waitFor("a message to Unity",
                () -> UnityPlayer.sentMessages().size() > heard ? UnityPlayer.sentMessages().get(heard) : null);
        heard++;
        return new JSONObject(line.substring(UNITY.length()));
    }

    @Test
    public void aNewAgreementIsAskedBeforeUnityHearsOfTheLoginAndOnlyOnce() throws Exception {
        server.initConfig().put("showQk", 1);
        server.addPendingAgreement("userAgr", "User Agreement", server.baseUrl() + "page/user", true);
        ActivityController<MainSDKConnector> controller = Robolectric.buildActivity(MainSDKConnector.class).setup();
        game = controller.get();
        screens = new Flow.Screens(game, controller);
        screens.waitFor("the init", () -> server.requests().contains("device_register") ? true : null);
        heard = UnityPlayer.sentMessages().size();

        // refusing asks first; leaving ends the login without success
        guestLogin();
        shown(ProtocolNewDialog.class).findViewById(R.id.btn_cancel).performClick();
        shown(ProtocolConfirmDialog.class).findViewById(R.id.btn_confirm).performClick();
        JSONObject left = unity();
        assertEquals(1, left.getInt("EventType"));
        assertFalse(left.has("Login"));

        guestLogin();
        ProtocolNewDialog consent = shown(ProtocolNewDialog.class);
        assertEquals(heard, UnityPlayer.sentMessages().size());
        // the row's title opens its page
        TextView title = consent.findViewById(R.id.tv_protocol_new);
        ((Spanned) title.getText()).getSpans(0, title.length(), ClickableSpan.class)[0].onClick(title);
        ProtocolsDialog page = shown(ProtocolsDialog.class);
        assertEquals(server.baseUrl() + "page/user?LANG=en",
                shadowOf((WebView) page.findViewById(R.id.protocol_web_view)).getLastLoadedUrl());
        page.findViewById(R.id.btn_accept).performClick();
        consent.findViewById(R.id.cb_protocol_all).performClick();
        consent.findViewById(R.id.btn_accept).performClick();
        shown(BindDialog.class).findViewById(R.id.img_close).performClick();
        JSONObject in = unity();
        assertEquals(1, in.getInt("Login"));
        assertTrue(server.requests().contains("confirm_agreement"));

        // the server keeps the answer: the next login asks nothing
        int dialogs = ShadowDialog.getShownDialogs().size();
        Thread.sleep(600);
        game.Login();
        shown(BindDialog.class).findViewById(R.id.img_close).performClick();
        assertEquals(1, unity().getInt("Login"));
        for (Dialog d : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
            assertFalse("no consent", d instanceof ProtocolNewDialog);
        }
    }
}
