// Stand-in for Firebase Cloud Messaging's service base class (the push service is not part of this
// project). The push service starts it with an intent: action NEW_TOKEN with extra "token" hands
// over a new token (kept for FirebaseMessaging.getToken), any other intent is a message whose
// extras make the RemoteMessage.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
            FirebaseMessaging.token = intent.getStringExtra("token");
            onNewToken(FirebaseMessaging.token);
        } else {
            onMessageReceived(new RemoteMessage(intent.getExtras() == null ? new Bundle() : intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String msgId) {
    }

    public void onNewToken(String token) {
    }
}
