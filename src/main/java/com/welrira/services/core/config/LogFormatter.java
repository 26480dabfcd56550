package com.welrira.services.core.config;

/**
 * Build-time facts of this client: the server list it starts with and the build it reports in
 * crash logs (brands channel as job name, profile as brand, build version as revision).
 */
public interface LogFormatter {

    Boolean isDebugBuild();

    String getProfile();

    String getBuildVersion();

    /**
     * Comma-separated server URLs, used when no server list has been stored.
     */
    String getDefaultServers();

    String getBrandsChannel();
}
