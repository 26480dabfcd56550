package com.welrira.bridge;

/**
 * The migration bridge that BridgeLoader loads. When the library that carries it is not in the
 * app, FallbackMigrator stands in.
 */
public interface LegacyMigrator {
}
