package com.ralsatec.global.protocol;

import android.content.Context;

import java.util.Map;

/**
 * Push messaging as the SDK drives it: a Holder to start it and fetch the token, and a Listener
 * for the token and each incoming message.
 */
public interface Firebase {
    interface Holder {
        boolean init(Context context);

        boolean setAutoInitEnabled(boolean enabled);

        boolean refreshToken();

        String getToken();

        String lastError();

        void setListener(Listener listener);
    }

    interface Listener {
        void onToken(String token, String error);

        void onMessageReceived(String from, Map<String, String> msg, Object msgSrc);
    }
}
