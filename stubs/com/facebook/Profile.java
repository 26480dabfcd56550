// Stand-in for the Facebook SDK's Profile (not served by any registry here): there is no Graph
// API to fetch from, so the current profile is only what code sets with setCurrentProfile.
package com.facebook;

public final class Profile {

    private static volatile Profile current;

    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    /**
     * Nothing is fetched: the current profile stays as it is.
     */
    public static void fetchProfileForCurrentAccessToken() {
    }

    public String getId() {
        return id;
    }
}
