/*
 * Signs in to Play Games and returns the player's id and name, with a server auth code for the
 * server client id as the token. init stores the client id and must run before login. login runs
 * three steps in a chain: sign-in, then a current-player lookup, then a request for server-side
 * access. The player and code results are checked together in the last step. A sign-in that fails
 * or leaves the player unauthenticated counts as a cancel; a failure in either later step counts
 * as a failure.
 */
package com.ralsatec.global.third.playgame;

import android.app.Activity;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.ralsatec.global.third.BaseThird;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;

import java.util.Map;

/**
 * Play Games login: the signed-in player (id, name) and a server auth code for the game's server
 * client id (setting GOOGLE_CLIENT_ID) as the token.
 */
public class ThirdPlayGame extends BaseThird {
    private String mClientId;

    public ThirdPlayGame(Activity activity) {
        super(activity);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.PLAY_GAME;
    }

    @Override
    public void init(Map<String, Object> manifest) {
        // The same GOOGLE_CLIENT_ID key as Google login, cast to String.
        mClientId = (String) manifest.get("GOOGLE_CLIENT_ID");
        PlayGamesSdk.initialize(mActivity);
    }

    @Override
    public void login(final OnLoginListener listener) {
        final GamesSignInClient client = PlayGames.getGamesSignInClient(mActivity);
        client.signIn().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
            @Override
            public void onComplete(Task<AuthenticationResult> signIn) {
                // A failed sign-in task and a completed sign-in that left the player
                // unauthenticated are both reported as a cancel, not a failure.
                if (!signIn.isSuccessful() || !signIn.getResult().isAuthenticated()) {
                    listener.onLoginCancel(getChannel());
                    return;
                }
                PlayGames.getPlayersClient(mActivity).getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
                    @Override
                    public void onComplete(final Task<Player> player) {
                        // The auth code is requested whatever the player lookup returned; both
                        // tasks are judged together in the callback below. The false argument asks
                        // for no forced refresh token.
                        client.requestServerSideAccess(mClientId, false).addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(Task<String> code) {
                                if (!player.isSuccessful() || !code.isSuccessful()) {
                                    // When both tasks failed, the player task's exception is
                                    // reported. For example, a player success with a failed code
                                    // request reports the code task's exception.
                                    Exception e = player.isSuccessful() ? code.getException() : player.getException();
                                    listener.onLoginFailed(getChannel(), e.getMessage());
                                    return;
                                }
                                LoginResult result = new LoginResult(getChannel());
                                // The one-time server auth code, not an access token, fills the
                                // access token field.
                                result.setAccessToken(code.getResult());
                                result.setOpenId(player.getResult().getPlayerId());
                                result.setUsername(player.getResult().getDisplayName());
                                listener.onLoginSucceed(getChannel(), result);
                            }
                        });
                    }
                });
            }
        });
    }
}
