/*
 * Runs the launch path from SplashActivity through the update screen to the game activity, against
 * a local CDN server that serves a temp directory holding script/main.lua as version 1.1.9.1.
 * Flow.freeSpace sets the free space reported for the app's files directory, so the update has
 * room by default, and one test shrinks it. Flow.next returns the next activity the splash starts,
 * and the server records every path and launcher request body for the assertions.
 */
package com.games.HZ.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.common.cdndownload.CDNMainActivity;
import com.common.cdndownload.MyAlertDialog;
import com.wellemex.play4fun.Flow;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.LauncherCdnServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private LauncherCdnServer server;
    private File resources;
    private File data;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        data = app.getFilesDir();
        // 1L << 30 is 1,073,741,824 bytes, ample room for the one small script.
        Flow.freeSpace(data, 1L << 30);
        resources = Files.createTempDirectory("res").toFile();
        new File(resources, "script").mkdirs();
        Files.write(new File(resources, "script/main.lua").toPath(), "print('v2')".getBytes(StandardCharsets.UTF_8));
        // The version string given here is also the directory name under Resources/ where the
        // update lands.
        server = LauncherCdnServer.start(8001, resources, "1.1.9.1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void updateIsDownloadedOnceThenTheGameStarts() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity update = Flow.next(splash);
        assertTrue(update instanceof CDNMainActivity);
        Activity game = Flow.next(splash);
        assertTrue(game instanceof MainSDKConnector);
        assertEquals("print('v2')", new String(Files.readAllBytes(
                new File(data, "Resources/1.1.9.1/script/main.lua").toPath()), StandardCharsets.UTF_8));
        // After the update, the ResourceMD5.txt file in the files directory holds a "resource="
        // entry.
        assertTrue(new String(Files.readAllBytes(new File(data, "ResourceMD5.txt").toPath())).contains("resource="));

        // The same content again: no update screen, the game starts straight away.
        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(Flow.next(again) instanceof MainSDKConnector);
        // Only the paths after the last "/notice_upgrade", which are the second launch's requests,
        // are checked, so the manifest zip fetched by the first launch doesn't count.
        assertFalse(server.requestedPaths().subList(server.requestedPaths().lastIndexOf("/notice_upgrade"),
                server.requestedPaths().size()).contains("/android/Mainfest.zip"));
    }

    @Test
    public void launcherGetsTheAndroidIdWithoutAPhoneDeviceId() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Flow.next(splash);
        // The first launcher request is JSON whose deviceID is the ANDROID_ID set above.
        assertEquals("a1b2c3d4e5f60718", new JSONObject(server.launcherRequests().get(0)).getString("deviceID"));
    }

    @Test
    public void noNetworkAsksToRetry() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the splash see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertTrue(server.launcherRequests().isEmpty());
        // The retry dialog shows and nothing else happens: no launcher request goes out and no
        // activity starts.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void fullStorageStopsTheUpdate() {
        // 1 << 20 is 1,048,576 bytes, which is smaller than the room the update is found to need
        // here.
        Flow.freeSpace(data, 1 << 20);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Flow.next(splash);
        assertTrue(Flow.waitFor("the storage dialog", () -> ShadowDialog.getLatestDialog() instanceof MyAlertDialog
                ? ShadowDialog.getLatestDialog() : null).isShowing());
        // The file's download path ends in ".zip." plus its lastModified time, so no request with
        // that ending means the file was never fetched.
        assertTrue(server.requestedPaths().stream().noneMatch(p -> p.endsWith(".zip." + new File(resources, "script/main.lua").lastModified())));
    }
}
