package com.melredor.sdk.verify;

import java.util.Map;

/**
 * A login's result for the game: it succeeded when it carries a token.
 */
public class MelreDorToken {

    private final String userID;
    private final String token;
    private final Map loginData;

    public MelreDorToken(String userID, String token, Map loginData) {
        this.userID = userID;
        this.token = token;
        this.loginData = loginData;
    }

    public boolean isSuc() {
        return token != null && !token.isEmpty();
    }

    public String getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }

    public Map getLoginData() {
        return loginData;
    }
}
