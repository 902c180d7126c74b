// Stand-in for the VK ID SDK: authorization through VK's own screens (standin.SignIns), answered on the main thread.
package com.vk.id;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.SignIns;

public class VKID {
    private static volatile VKID instance;

    public static void init(Context context) {
        if (instance == null) {
            instance = new VKID();
        }
    }

    public static VKID getInstance() {
        if (instance == null) {
            throw new IllegalStateException("VKID.init must be called first");
        }
        return instance;
    }

    public void authorize(final VKIDAuthCallback callback) {
        // Sign-in runs on the calling thread before the callback is posted; VK ID authorizes
        // asynchronously.
        final SignIns.Account account = SignIns.signIn("vkid", "authorize");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    callback.onFail(new VKIDAuthFail.Canceled("User canceled auth"));
                } else {
                    String[] names = (account.name + " ").split(" ", 2);
                    callback.onAuth(new AccessToken(account.token, Long.parseLong(account.id),
                            new VKIDUser(names[0], names[1].trim())));
                }
            }
        });
    }
}
