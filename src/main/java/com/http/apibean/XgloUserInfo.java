/*
 * Logged-in user data from the server: a token, an account name and a numeric user id, all
 * read-only.
 */
package com.http.apibean;

/**
 * 用户信息
 */
public class XgloUserInfo {
    private String token;
    private String account;
    private int user_id;

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }

    public int getUser_id() {
        return user_id;
    }
}
