/*
 * Creates one shared LegacyMigrator when the class loads, by instantiating a class named by
 * string, or a FallbackMigrator if that throws any Exception.
 */
package com.welrira.bridge;

public final class BridgeLoader {

    private static LegacyMigrator bridge = createBridge();

    private static LegacyMigrator createBridge() {
        try {
            return (LegacyMigrator) Class.forName("com.n7mobile.bridge.LibraryBridge").newInstance();
        } catch (Exception e) {
            return new FallbackMigrator();
        }
    }

    public static LegacyMigrator getBridge() {
        return bridge;
    }

}
