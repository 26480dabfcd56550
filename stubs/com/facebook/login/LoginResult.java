// Stand-in for the Facebook SDK's LoginResult (not served by any registry here): the outcome of
// a successful login. Nothing in this build makes one by itself.
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
