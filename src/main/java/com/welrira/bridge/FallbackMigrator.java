package com.welrira.bridge;

/**
 * Stands in for the migration library when it is not in the app: there is nothing to migrate.
 */
final class FallbackMigrator implements LegacyMigrator {
}
