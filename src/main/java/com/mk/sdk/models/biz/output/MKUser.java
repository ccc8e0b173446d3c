/*
 * Holds the logged-in account's name, id and two tokens. All four start as "" rather than null, so
 * a fresh instance already represents "not logged in".
 */
package com.mk.sdk.models.biz.output;

/**
 * 当前登录用户；未登录时 token 为 ""（MKBaseRequset 对它调 isEmpty）。
 */
public class MKUser {
    private String username = "";
    private String userId = "";
    private String accessToken = "";
    private String token = "";

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    /**
     * Passing null here brings back the null that the "" default avoids. MKBaseRequset's isEmpty
     * call on token would then throw a NullPointerException.
     */
    public void setToken(String token) {
        this.token = token;
    }
}
