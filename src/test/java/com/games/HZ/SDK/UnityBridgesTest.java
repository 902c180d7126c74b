/*
 * Calls the static bridges Unity uses on a running game activity: BDC data records, device match,
 * and SDKInfo with permissions. It also feeds Firebase's messaging service a token and a message.
 * Each test builds its own activity with setup(). The BDC tests start a local data server on a
 * free port and point the BDCDataUrl metadata at it before building the activity. They then read
 * the records the server receives, and each test stops its server at the end.
 */
package com.games.HZ.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.common.SDKInfo;
import com.games.HZ.SDK.BDCSDK.BDCSDKConnector;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.ralsatec.global.firebase.FirebaseUtil;
import com.ralsatec.global.firebase.HeroFirebaseMessagingService;
import com.ralsatec.global.protocol.Firebase;
import com.unity3d.player.UnityPlayer;
import com.wellemex.play4fun.Flow;
import com.zenlemex.doudou.DeviceChecker.AndroidDeviceMatchManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.DataServer;

/** The static bridges Unity calls on the running game activity, and the push service. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgesTest {
    private MainSDKConnector game() {
        // setup() drives the activity through create, start and resume, so its start-up bridges
        // have run before a test uses it.
        return Robolectric.buildActivity(MainSDKConnector.class).setup().get();
    }

    /** A data server at the manifest's BDCDataUrl, and the game's BDC started as Unity starts it. */
    private DataServer bdcStarted() throws Exception {
        // Port 0 lets the system pick a free port, which baseUrl then reports.
        DataServer server = DataServer.start(0);
        // The metadata is set before the activity is built, so BDC reads this URL.
        Flow.meta("BDCDataUrl", server.baseUrl());
        MainSDKConnector a = game();
        BDCSDKConnector.Init(a, a);
        return server;
    }

    @Test
    public void bdcRecordsCarryTheStoredIds() throws Exception {
        DataServer server = bdcStarted();
        BDCSDKConnector.RecordCommonValue("{\"role_id\":\"r1\",\"server_id\":\"s1\",\"user_id\":\"u1\",\"role_key\":\"k1\"}");
        BDCSDKConnector.RecordAction("login", "1001", "{\"level\":\"3\"}");
        BDCSDKConnector.RecordAction("shop", "1002", "{}");
        // server_id "0" doesn't replace the stored s1: record 1003 below carries role r2 but still
        // server s1.
        BDCSDKConnector.RecordCommonValue("{\"role_id\":\"r2\",\"server_id\":\"0\",\"user_id\":\"u1\",\"role_key\":\"k1\"}");
        BDCSDKConnector.RecordAction("fight", "1003", "{}");
        // Records arrive in the background. The three actions plus the record with event id 20001
        // make four.
        Flow.waitFor("4 records", () -> server.records().size() >= 4 ? true : null);
        Map<String, JSONObject> byId = new HashMap<>();
        // Records are keyed by event_id, so a later record with the same id overwrites an earlier
        // one.
        for (JSONObject r : server.records()) byId.put(r.getString("event_id"), r);
        JSONObject login = byId.get("1001");
        assertEquals(Arrays.asList("login", "r1", "s1", "u1", "k1", "3", BDCSDKConnector.RecordBDCDeviceID()),
                Arrays.asList(login.getString("event_name"), login.getString("role_id"), login.getString("server_id"),
                        login.getString("user_id"), login.getString("role_key"), login.getString("level"), login.getString("device_id")));
        assertEquals("r1", byId.get("1002").getString("role_id"));
        assertEquals(Arrays.asList("r2", "s1"), Arrays.asList(byId.get("1003").getString("role_id"), byId.get("1003").getString("server_id")));
        assertEquals(Arrays.asList("0", "3210"), Arrays.asList(byId.get("20001").getString("role_id"), byId.get("20001").getString("channel_id")));
        assertEquals("cu1", BDCSDKConnector.RecordBDCCusetomerUserId());
        // The bdcserverbean value is itself a JSON string, hence the doubled escaping.
        assertTrue(UnityPlayer.sentMessages().contains(Flow.UNITY
                + "{\"EventType\":102,\"bdcserverbean\":\"{\\\"adsJson\\\":\\\"{}\\\",\\\"customerUserId\\\":\\\"cu1\\\"}\"}"));
        server.stop();
    }

    @Test
    public void bdcCommonValueWithoutAKeyKeepsThatStoredId() throws Exception {
        DataServer server = bdcStarted();
        BDCSDKConnector.RecordCommonValue("{\"role_id\":\"r1\",\"server_id\":\"s1\",\"user_id\":\"u1\",\"role_key\":\"k1\"}");
        // A common value holding only role_id replaces role_id and leaves server, user and role
        // key as stored.
        BDCSDKConnector.RecordCommonValue("{\"role_id\":\"r2\"}");
        BDCSDKConnector.RecordAction("fight", "1003", "{}");
        Flow.waitFor("2 records", () -> server.records().size() >= 2 ? true : null);
        JSONObject fight = server.records().stream().filter(r -> "1003".equals(r.getString("event_id"))).findFirst().get();
        assertEquals(Arrays.asList("r2", "s1", "u1", "k1"), Arrays.asList(fight.getString("role_id"),
                fight.getString("server_id"), fight.getString("user_id"), fight.getString("role_key")));
        server.stop();
    }

    @Test
    public void bdcActionWithEmptyValuesIsRecorded() throws Exception {
        DataServer server = bdcStarted();
        // An empty values string still yields a record. Two records are awaited: this one and the
        // one BDC sends at start.
        BDCSDKConnector.RecordAction("shop", "1002", "");
        Flow.waitFor("2 records", () -> server.records().size() >= 2 ? true : null);
        assertTrue(server.records().stream().anyMatch(r -> "shop".equals(r.getString("event_name"))));
        server.stop();
    }

    @Test
    public void deviceMatchAnswersAndSendsTheRotation() throws Exception {
        game();
        // With the default device, IsNeedMatch answers 0, and building the activity sends rotation
        // 0 to _GameManager_.
        assertEquals(0, AndroidDeviceMatchManager.IsNeedMatch());
        assertTrue(UnityPlayer.sentMessages().contains("_GameManager_.OnChangeRotate 0"));
    }

    @Test
    public void sdkInfoAnswersAndPermissionResultReachesUnity() {
        MainSDKConnector a = game();
        assertEquals(Build.MODEL, SDKInfo.GetDeviceModel());
        assertEquals("en-US", SDKInfo.GetCurSystemLanguage());
        // Permission code 1 is false before the grant and true after it.
        assertFalse(SDKInfo.CheckPermission(1));
        SDKInfo.RequestPermissions(Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The result is passed by hand with the shadow's request code; this call is what sends
        // event 100 to Unity.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(SDKInfo.CheckPermission(1));
        assertTrue(UnityPlayer.sentMessages().contains(Flow.UNITY + "{\"EventType\":100,\"permission\":\"android.permission.CAMERA\",\"state\":true}"));
    }

    @Test
    public void pushTokenAndMessageReachTheListener() {
        List<String> got = new ArrayList<>();
        Firebase.Holder push = FirebaseUtil.getHolder();
        push.setListener(new Firebase.Listener() {
            @Override
            public void onToken(String token, String error) {
                got.add("token " + token + " " + error);
            }

            @Override
            public void onMessageReceived(String from, Map<String, String> msg, Object msgSrc) {
                got.add(from + " " + msg);
            }
        });
        // A new-token intent started on the service delivers t1 with a null error.
        Intent token = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "t1");
        Robolectric.buildService(HeroFirebaseMessagingService.class, token).create().startCommand(0, 1);
        Context app = RuntimeEnvironment.getApplication();
        // Only gift reaches the listener's data; the from extra and the gcm.-prefixed key are left
        // out, giving {gift=gold}.
        Intent msg = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("from", "sender1").putExtra("gift", "gold").putExtra("gcm.notification.body", "hi");
        // Confirms that the manifest routes the messaging action to exactly one service.
        assertEquals(1, app.getPackageManager().queryIntentServices(msg, 0).size());
        Robolectric.buildService(HeroFirebaseMessagingService.class, msg).create().startCommand(0, 2);
        assertEquals(Arrays.asList("token t1 null", "sender1 {gift=gold}"), got);
        // init, refreshToken and getToken then work from the app's Firebase config and the token
        // just delivered.
        assertTrue(push.init(app) && push.refreshToken() && "t1".equals(push.getToken())); // the app's Firebase config
    }
}
