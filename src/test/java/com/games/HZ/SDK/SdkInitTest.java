/*
 * Covers the channel SDK's start-up against a local game server: the init config fetch, the device
 * register, the failure paths, a raw HTTP error, and the channel values read from app settings.
 * startGame creates the Unity activity, wraps the init listener the activity installed with one
 * that forwards each call and records its outcome, then starts and resumes the activity and waits
 * for that outcome. The wrapper is set between create and start, after the activity's own listener
 * exists.
 */
package com.games.HZ.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.belneria.hierarchy.http.ResultCallback;
import com.belneria.hierarchy.login2.NetworkClient;
import com.belneria.hierarchy.model.ApiResponse;
import com.torsato.TorsaTo;
import com.torsato.listener.IInitListener;
import com.wellemex.play4fun.Flow;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashMap;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {
    private GameServer server;
    private MainSDKConnector game;

    @Before
    public void setUp() throws Exception {
        server = Flow.gameServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the Unity activity and waits for what its init listener hears ("ok" or "failed: msg"). */
    private String startGame() {
        ActivityController<MainSDKConnector> controller = Robolectric.buildActivity(MainSDKConnector.class).create();
        game = controller.get();
        // Keeps the activity's listener so the wrapper still forwards to it and Unity sees a
        // normal start.
        IInitListener unity = TorsaTo.getInstance().getInitListener();
        String[] heard = new String[1];
        TorsaTo.getInstance().setInitListener(new IInitListener() {
            @Override
            public void onSuccess() {
                unity.onSuccess();
                heard[0] = "ok";
            }

            @Override
            public void onFailed(String msg) {
                unity.onFailed(msg);
                heard[0] = "failed: " + msg;
            }
        });
        controller.start().resume().visible();
        // waitFor polls until heard[0] is non-null, then returns it.
        return Flow.waitFor("the init result", () -> heard[0]);
    }

    @Test
    public void initFetchesTheConfigRegistersTheDeviceAndSucceeds() throws Exception {
        assertEquals("ok", startGame());
        Flow.waitFor("the device register", () -> server.requests().contains("device_register") ? true : null);
        // Exactly these two requests, in this order: init_config first, then device_register.
        assertEquals(Arrays.asList("init_config", "device_register"), server.requests());
        // The protocol result carries the agreement data returned by init_config.
        JSONObject protocol = SDKConnector.GetProtocolResult(game);
        assertEquals(server.baseUrl() + "page/privacy", protocol.getString("priAgrUrl"));
        assertEquals("User Agreement", protocol.getString("userAgrName"));
    }

    @Test
    public void initFailsWithTheMessageWhenTheServerIsDown() {
        server.stop();
        // With the server stopped, the failure message is ConnectionClosed.
        assertEquals("failed: ConnectionClosed", startGame());
    }

    @Test
    public void aRefusedInitConfigFailsWithTheServersMessage() {
        // A non-success code makes init fail with the server's msg, and device_register is never
        // sent.
        server.initConfig().put("code", 108);
        server.initConfig().put("msg", "game closed");
        assertEquals("failed: game closed", startGame());
        assertEquals(Arrays.asList("init_config"), server.requests());
    }

    @Test
    public void anHttpErrorReachesTheCallerWithItsStatus() {
        startGame();
        String[] heard = new String[1];
        // An unknown path answers 404, and the callback gets that status with a generic message.
        NetworkClient.request(game, server.baseUrl() + "no_such_api", new HashMap<>(), new ResultCallback<ApiResponse>() {
            @Override
            public ApiResponse getResponseResultObject() {
                return new ApiResponse();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                heard[0] = errorCode + " " + errorMsg;
            }

            @Override
            public void onSuccess(ApiResponse result, boolean isCache) {
                heard[0] = "ok";
            }
        });
        assertEquals("404 Network error, please try again", Flow.waitFor("the failure", () -> {
            // The main looper is idled inside each poll; without it, heard would not be filled and
            // the wait would not end.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return heard[0];
        }));
    }

    @Test
    public void channelInfoComesFromTheAppSettings() {
        startGame();
        // Channel 160 with cii 180 is the official overseas site.
        assertEquals(3210, game.GetSDKChannelID());
        assertEquals("官网海外", game.GetSDKChannelName());
        assertEquals(180, game.GetSDKChannelCiiId());
        assertEquals("10001", game.GetAppChannelID());
        assertEquals(160, SDKConnector.GetSDKChannelID());
        assertEquals("heroglobal", SDKConnector.GetSDKChannelName());
        // Extension 26 returns true and starts the store page for this package; 99 returns false.
        assertTrue(SDKConnector.CallExtendApi(game, 26));
        assertEquals("market://details?id=" + game.getPackageName(),
                shadowOf(game).getNextStartedActivity().getData().toString());
        assertFalse(SDKConnector.CallExtendApi(game, 99));
    }
}
