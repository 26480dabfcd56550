package com.welrira.legacy;

/**
 * The old app's settings handed to ContextService (its legacyConfig); the legacy data are read
 * through LegacyStorage, so nothing reads this yet.
 */
public final class LegacyConfig {
}
