// Stand-in for the Facebook SDK's AccessToken (not served by any registry here): there is no
// current token unless code (a test, say) sets one with setCurrentAccessToken, because sign-in
// never succeeds by itself in this build.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

    private static volatile AccessToken current;

    private final String token;
    private final Set<String> permissions;
    private final Date expirationTime;

    public AccessToken(String token, Collection<String> permissions, Date expirationTime) {
        this.token = token;
        this.permissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
        this.expirationTime = new Date(expirationTime.getTime());
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return new Date().after(expirationTime);
    }
}
