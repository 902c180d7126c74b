// Stand-in for Play Games' players client (the signed-in player only).
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import standin.SignIns;

public class PlayersClient {
    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        SignIns.Account player = PlayGames.player;
        if (player == null) {
            return Task.forException(new ApiException(4, "sign in required"));
        }
        return Task.forResult(new Player(player.id, player.name));
    }
}
