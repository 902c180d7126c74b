package com.games.HZ.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belneria.hierarchy.config.ApiConfig;
import com.belneria.hierarchy.model.LoginWay;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.AlreadyRelatedDialog;
import com.ralsatec.global.ui.dialog.BindDialog;
import com.ralsatec.global.ui.dialog.EmailBindDialog;
import com.ralsatec.global.ui.dialog.LoginDialog;
import com.ralsatec.global.ui.dialog.RelationDialog;
import com.ralsatec.global.ui.dialog.RelationFailedDialog;
import com.ralsatec.global.ui.dialog.RelationTipDialog;
import com.ralsatec.global.ui.dialog.SaveAccountDialog;
import com.ralsatec.global.utils.CommonUtils;
import com.torsato.TorsaTo;
import com.torsato.listener.IExtendListener;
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
    private int heard;
    private final List<String> extend = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = GameServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(ApiConfig.META_BASE_URL, server.baseUrl());
        CommonUtils.removeAllCacheAfterReset(app);
        server.initConfig().put("showQk", 1);
        TorsaTo.getInstance().setExtendListener(new IExtendListener() {
            @Override
            public void onSuc(int id, Bundle data) {
                extend.add("ok " + id);
            }

            @Override
            public void onFail(int id, String msg) {
                extend.add("failed " + id + " " + msg);
            }
        });
    }

    /** Starts the Unity activity, then logs in as a guest from the chooser, as Unity would. */
    private void guestLogin() throws InterruptedException {
        ActivityController<MainSDKConnector> controller = Robolectric.buildActivity(MainSDKConnector.class).setup();
        game = controller.get();
        screens = new Flow.Screens(game, controller);
        screens.waitFor("the init", () -> server.requests().contains("device_register") ? true : null);
        heard = UnityPlayer.sentMessages().size();
        choose(0);
    }

    /** Unity's Login(), then the login way with this channel value on the chooser; returns the chooser. */
    private LoginDialog choose(int way) throws InterruptedException {
        Thread.sleep(600);
        game.Login();
        Thread.sleep(600);
        LoginDialog chooser = shown(LoginDialog.class);
        ViewGroup ways = chooser.findViewById(R.id.ll_login_way);
        for (int i = 0; i < ways.getChildCount(); i++) {
            if (ways.getChildAt(i).getTag() instanceof LoginWay && ((LoginWay) ways.getChildAt(i).getTag()).getChannelValue() == way) {
                ways.getChildAt(i).performClick();
            }
        }
        return chooser;
    }

    /** The uid of the login Unity was told of. */
    private String unityLogin() throws Exception {
        String login = screens.waitFor("the login", () -> UnityPlayer.sentMessages().size() > heard
                ? UnityPlayer.sentMessages().get(heard) : null);
        return new JSONObject(login.substring(login.indexOf('{'))).getString("Uid");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <D extends Dialog> D shown(Class<D> type) {
        return screens.waitFor(type.getSimpleName(), () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.getClass() == type && d.isShowing() ? type.cast(d) : null;
        });
    }

    /** Taps Google on the bind screen; the Google sign-in page gives this account. */
    private void bindGoogle(RelationDialog screen, String googleId) {
        SignIns.next("google", googleId, "Bob", "id-token", null);
        screen.findViewById(R.id.layout_google).performClick();
        Flow.result(screen.activity);
    }

    @Test
    public void aGuestBindsGoogleAndCannotBindItTwice() throws Exception {
        guestLogin();
        // the guest is reminded to save the account; "save account" opens the bind screen
        shown(BindDialog.class).findViewById(R.id.btn_confirm).performClick();
        bindGoogle(shown(RelationDialog.class), "g-1");
        shown(RelationTipDialog.class);
        assertEquals("100001", unityLogin());

        assertFalse(game.CheckIsBinded());
        screens.waitFor("the bind state", () -> game.isGoogleBind ? true : null);
        assertTrue(game.CheckIsBinded());
        assertFalse(game.isFbBind);

        // the bind screen for the logged-in account: Google again is refused by the server
        game.BindAccount();
        AlreadyRelatedDialog screen = shown(AlreadyRelatedDialog.class);
        bindGoogle(screen, "g-1");
        RelationFailedDialog failed = shown(RelationFailedDialog.class);
        assertEquals("already bound to this account",
                ((TextView) failed.findViewById(R.id.txt_content_gravity_left_default)).getText().toString());
        failed.findViewById(R.id.btn_confirm).performClick();
        screen.findViewById(R.id.img_close).performClick();
        screens.waitFor("the bind result", () -> extend.isEmpty() ? null : true);
        assertEquals("[failed 21 already bound to this account]", extend.toString());
    }

    @Test
    public void aForcedBindGoesOnToTheEmailBind() throws Exception {
        server.initConfig().put("forceBindEmail", 1);
        guestLogin();
        RelationDialog screen = shown(RelationDialog.class);
        assertEquals(View.GONE, screen.findViewById(R.id.img_close).getVisibility());
        bindGoogle(screen, "g-2");
        EmailBindDialog email = shown(EmailBindDialog.class);
        ((TextView) email.findViewById(R.id.et_email)).setText("guest@example.com");
        ((TextView) email.findViewById(R.id.et_psd)).setText("secret1");
        email.findViewById(R.id.btn_confirm).performClick();
        assertEquals("100001", unityLogin());
        assertEquals(1, Global.getInstance().getLoginResult().getBindEmailState());
    }

    @Test
    public void aNewGoogleAccountOnAGuestsDeviceSavesTheGuestAccount() throws Exception {
        guestLogin();
        shown(BindDialog.class).findViewById(R.id.img_close).performClick();
        assertEquals("100001", unityLogin());
        heard++;
        CommonUtils.removeAllCacheAfterReset(game); // no account to log in with silently: the chooser opens
        SignIns.next("google", "g-3", "Bob", "id-token", null);
        Flow.result(choose(1).activity);
        // a new Google account on the guest's device: "relation" keeps the guest account (TOURIST_BIND)
        SaveAccountDialog save = shown(SaveAccountDialog.class);
        save.findViewById(R.id.btn_confirm).performClick();
        shown(RelationTipDialog.class);
        assertEquals("100001", unityLogin());
    }
}
