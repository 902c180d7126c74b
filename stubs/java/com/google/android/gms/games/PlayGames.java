// Stand-in for Play Games Services v2: the player signed in on the device (standin.SignIns asked at the first
// sign-in; Play Games keeps that player signed in afterwards).
package com.google.android.gms.games;

import android.app.Activity;

import standin.SignIns;

public class PlayGames {
    static volatile SignIns.Account player;

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        if (!PlayGamesSdk.initialized) {
            throw new IllegalStateException("PlayGamesSdk.initialize must be called first");
        }
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }
}
