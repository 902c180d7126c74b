package com.ralsatec.global.third.domain;

import com.ralsatec.global.third.ThirdChannel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a login way hands back: the third account's token, id (openId, also set as uid) and name,
 * plus extras (Twitter's "tokenSecret"; "login_result" with the server's LoginResult2 for guest and
 * e-mail logins, and "email"/"password" for e-mail).
 */
public class LoginResult {
    private ThirdChannel channel;
    private String accessToken;
    private String openId;
    private String username;
    private final Map<String, Object> extra = new LinkedHashMap<>();

    public LoginResult() {
    }

    public LoginResult(ThirdChannel channel) {
        this.channel = channel;
    }

    public ThirdChannel getChannel() {
        return channel;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUid(String uid) {
        this.openId = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public Object getExtra(String key) {
        return extra.get(key);
    }

    public void putExtra(String key, Object value) {
        extra.put(key, value);
    }
}
