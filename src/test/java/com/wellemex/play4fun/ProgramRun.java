package com.wellemex.play4fun;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.games.HZ.SDK.BDCSDK.BDCSDKConnector;
import com.games.HZ.SDK.MainSDKConnector;
import com.games.HZ.SDK.SplashActivity;
import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.AccountPsdLogin;
import com.ralsatec.global.ui.dialog.LoginDialog;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.DataServer;
import standin.GameServer;
import standin.LauncherCdnServer;

/**
 * The program's start (README: "Start"): runs the app from its launcher under Robolectric against
 * the stand-in servers, printing each screen reached and each message Unity receives, and writing a
 * PNG of each screen under target/screens. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h450dp-land")
public class ProgramRun {
    private final File screens = new File("target/screens");
    private int shot;

    @Test
    public void run() throws Exception {
        // Pictures are numbered from 01 on each run, so old files of the same name are
        // overwritten.
        screens.mkdirs();
        // 1L << 30 is 1,073,741,824 bytes: 262,144 free blocks of 4096 bytes, with twice that as
        // the total.
        Flow.freeSpace(RuntimeEnvironment.getApplication().getFilesDir(), 1L << 30);
        File resources = Files.createTempDirectory("cdn").toFile();
        new File(resources, "script").mkdirs();
        Files.write(new File(resources, "script/main.lua").toPath(), "print('update 2')".getBytes(StandardCharsets.UTF_8));
        LauncherCdnServer cdn = LauncherCdnServer.start(8001, resources, "1.1.9.1");
        GameServer game = GameServer.start(8003);
        DataServer data = DataServer.start(8002);
        // The finally block stops the servers even when a step throws, so their ports are freed.
        try {
            System.out.println("== first launch: the CDN has an update");
            launch();
            System.out.println("   fetched from the CDN: " + cdn.requestedPaths());
            System.out.println("== second launch: nothing new on the CDN");
            // The count before the second launch lets the sublist print only what that launch
            // fetched.
            int before = cdn.requestedPaths().size();
            // launch() only returns once the screen is a MainSDKConnector, so the cast holds.
            MainSDKConnector unity = (MainSDKConnector) launch();
            System.out.println("   fetched from the CDN: " + cdn.requestedPaths().subList(before, cdn.requestedPaths().size()));
            System.out.println("== login as Unity would, with the account page");
            login(unity, game);
            System.out.println("   account server requests: " + game.requests());
            System.out.println("== BDC records as Unity makes them at game start");
            records(unity, data);
        } finally {
            cdn.stop();
            game.stop();
            data.stop();
        }
        System.out.println("== Unity received " + UnityPlayer.sentMessages().size() + " messages");
    }

    private Activity launch() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity screen = screen(splash);
        while (!(screen instanceof MainSDKConnector)) {
            // Always asks the splash for its next started activity; each wait fails after 20 s if
            // none comes.
            screen = screen(Flow.next(splash));
        }
        return screen;
    }

    /** Unity's Login(): the login chooser, the account page with an account of the server, then Unity's message. */
    private void login(MainSDKConnector unity, GameServer server) throws Exception {
        server.addAccount("player1", "secret1");
        // With a null controller, step() never destroys the Unity activity. The message count
        // taken here makes run.unity() read only messages sent after this point.
        Flow.Screens run = new Flow.Screens(unity, null);
        unity.Login();
        screen(run.shown(LoginDialog.class));
        run.choose(9);
        AccountPsdLogin page = run.shown(AccountPsdLogin.class);
        Flow.type(page, R.id.et_account, "player1");
        Flow.type(page, R.id.et_account_psd, "secret1");
        // Drawn after typing, so the picture shows the filled fields.
        screen(page);
        Flow.tap(page, R.id.btn_account_confirm);
        // Waits for the next Unity message and fails unless it starts with Flow.UNITY; its content
        // is not checked.
        run.unity();
    }

    /** Unity's BDCSDKConnector.Init, then one record action; prints what the data server received and Unity's customer id. */
    private void records(MainSDKConnector unity, DataServer data) throws Exception {
        // The count before Init lets the search below skip earlier messages.
        int heard = UnityPlayer.sentMessages().size();
        BDCSDKConnector.Init(unity, unity);
        BDCSDKConnector.RecordAction("enter_town", "1005", "{\"town\":\"harbor\"}");
        // Waits for at least two records; any others received are printed too.
        Flow.waitFor("two records", () -> data.records().size() >= 2 ? true : null);
        for (Object record : data.records()) {
            System.out.println("   data server received: " + record);
        }
        // The first message sent after Init that contains "EventType":102.
        String bean = Flow.waitFor("the customer id", () -> UnityPlayer.sentMessages().stream().skip(heard)
                .filter(m -> m.contains("\"EventType\":102")).findFirst().orElse(null));
        System.out.println("   customer id Unity got (EventType 102): " + BDCSDKConnector.RecordBDCCusetomerUserId() + " in " + bean);
    }

    private void screen(Dialog dialog) throws Exception {
        screen(dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView());
    }

    /** Prints the screen and writes its picture. */
    private Activity screen(Activity activity) throws Exception {
        screen(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    private void screen(String name, View root) throws Exception {
        // For example, "01-SplashActivity.png"; %02d pads to two digits, and a 100th shot would
        // take three.
        File png = new File(screens, String.format("%02d-%s.png", ++shot, name));
        // Measured and laid out at exactly 1600×900 so the view is drawn at the bitmap's size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1600, 900);
        // ARGB_8888 takes four bytes per pixel: 1600 × 900 × 4 = 5,760,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[screen] " + name + " -> " + png);
    }
}
