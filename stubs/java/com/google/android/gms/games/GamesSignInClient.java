// Stand-in for Play Games' sign-in client.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import standin.SignIns;

public class GamesSignInClient {
    GamesSignInClient() {
    }

    /** Signs the player in (Play Games' own screen the first time); not authenticated when the player cancels. */
    public Task<AuthenticationResult> signIn() {
        synchronized (PlayGames.class) {
            if (PlayGames.player == null) {
                PlayGames.player = SignIns.signIn("play_games", "sign in");
            }
            return Task.forResult(new AuthenticationResult(PlayGames.player != null));
        }
    }

    /** A one-time server auth code of the signed-in player for the game's server client id. */
    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        SignIns.Account player = PlayGames.player;
        if (player == null) {
            return Task.forException(new ApiException(4, "sign in required"));
        }
        return Task.forResult(player.token + "@" + serverClientId);
    }
}
