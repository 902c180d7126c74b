// Stand-in for the Play Games Services v2 SDK's start.
package com.google.android.gms.games;

import android.content.Context;

public class PlayGamesSdk {
    static volatile boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
