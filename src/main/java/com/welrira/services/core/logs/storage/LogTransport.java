package com.welrira.services.core.logs.storage;

import com.welrira.services.core.logs.LogEntry;

import java.util.List;

/**
 * Carries batches of entries out of the in-memory buffer and marks stored entries as sent.
 */
public interface LogTransport {

    void sendAsync(List<LogEntry> entries);

    void sendSync(List<LogEntry> entries);

    void markSent(long[] ids);
}
