/*
 * Holds the username, password and remember-me flag that Gson turns into the login JSON.
 */
package com.peldenex.oneschoolteacher.login;

/**
 * Request body for APILogin.login.
 */
public class User {
    String username;
    String password;
    boolean rememberMe;

    public User(String username, String password, boolean rememberMe) {
        this.username = username;
        this.password = password;
        this.rememberMe = rememberMe;
    }
}
