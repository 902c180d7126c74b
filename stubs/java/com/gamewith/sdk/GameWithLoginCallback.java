// Stand-in for the GameWith SDK's login callback (package assumed: the real SDK is not at hand).
package com.gamewith.sdk;

public interface GameWithLoginCallback {
    void onSuccess(String userId, String userName, String accessToken);

    void onCancel();

    void onError(String message);
}
