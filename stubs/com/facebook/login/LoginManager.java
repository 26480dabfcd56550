// Stand-in for the Facebook SDK's LoginManager (not served by any registry here): sign-in is not
// rebuilt, so a login request opens nothing and never succeeds; the registered callback is not
// called, just as when the user leaves a real login screen without an answer.
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public final class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Results would reach the callback through the activity's CallbackManager; none come here.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
    }
}
