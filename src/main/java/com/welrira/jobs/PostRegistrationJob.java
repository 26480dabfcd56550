package com.welrira.jobs;

/**
 * Run once the new credentials are stored: the session logs in with them, and its log-in syncs
 * the account's data, before the registration screen goes on.
 */
public final class PostRegistrationJob extends SynchronizationJob {
}
