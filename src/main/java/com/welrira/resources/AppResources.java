package com.welrira.resources;

/**
 * App resource ids as nested by type; each type holds the ids of the matching ResourceIds class.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class StringResources extends ResourceIds.string {

        private StringResources() {
        }
    }
}
