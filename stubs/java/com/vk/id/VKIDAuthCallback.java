// Stand-in for VK ID's authorization callback.
package com.vk.id;

public interface VKIDAuthCallback {
    void onAuth(AccessToken accessToken);

    void onFail(VKIDAuthFail fail);
}
