package com.belneria.hierarchy.playgame;

/**
 * The Play Games account the login page found signed in on the device (name, open id, token),
 * shown as "Login with <name>".
 */
public class PlayGameManager {
    private static final PlayGameManager instance = new PlayGameManager();
    private String openId;
    private String username;
    private String accessToken;

    public static PlayGameManager getInstance() {
        return instance;
    }

    public String getPlayGameName() {
        return username;
    }

    public boolean isLoggedIn() {
        return accessToken != null && accessToken.length() > 0;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
