/*
 * Messaging service that relays push callbacks into FirebaseUtil. Each received message is logged
 * and forwarded to the registered listener. Each new token is stored through setToken. Deleted
 * messages are only logged, and sent-message callbacks are passed to the superclass.
 */
package com.ralsatec.global.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralsatec.global.utils.Logger;

import java.util.Map;

public class HeroFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Called when a message is received.
        super.onMessageReceived(message);
        // Check if message contains a data payload.
        String from = message.getFrom();
        Map<String, String> data = message.getData();
        RemoteMessage.Notification notification = message.getNotification();
        Logger.i(FirebaseUtil.TAG, "Received From:" + from);
        if (data.size() > 0) {
            Logger.d(FirebaseUtil.TAG, "Message data payload: " + data);
        }
        // Check if message contains a notification payload.
        if (notification != null) {
            Logger.d(FirebaseUtil.TAG, "Message Notification Body:" + notification.getBody());
        }
        // The whole RemoteMessage is passed as the source object, so the listener can read fields
        // beyond the sender and the data map.
        FirebaseUtil.onMessageReceived(from, data, message);
    }

    @Override
    public void onDeletedMessages() {
        Logger.i(FirebaseUtil.TAG, "onDeletedMessages");
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
    }

    @Override
    public void onNewToken(String token) {
        // Called when a new token is generated.
        super.onNewToken(token);
        Logger.d(FirebaseUtil.TAG, "onNewToken: " + token);
        // A null error means a new token also clears any earlier error left by refreshToken, init
        // or setAutoInitEnabled; the listener hears about it only if something changed.
        FirebaseUtil.setToken(token, null);
    }
}
