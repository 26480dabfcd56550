/*
 * Supplies fixed build settings: debug is always false, the profile is "default", and the build
 * version, a comma-separated default server list and the brands channel are constant strings
 * returned unchanged on every call.
 */
package com.welrira.configuration;

import com.welrira.services.core.config.LogFormatter;

public final class BuildServerConfiguration implements LogFormatter {

    @Override
    public final Boolean isDebugBuild() {
        return false;
    }

    @Override
    public final String getProfile() {
        return "default";
    }

    @Override
    public final String getBuildVersion() {
        return "201805230753:d99af0a:283";
    }

    @Override
    public final String getDefaultServers() {
        return "socket://server1.example:8191,socket://server2.example:8191";
    }

    @Override
    public final String getBrandsChannel() {
        return "sample-android-release-brands";
    }
}
