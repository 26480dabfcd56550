package com.welrira.services.core.logs.storage;

import com.welrira.services.core.logs.LogEntry;

import java.util.List;

/**
 * Reads stored entries back.
 */
public interface LogReader {

    List<LogEntry> loadUnsentIds(List<String> categories);

    List<LogEntry> loadLastLines();
}
