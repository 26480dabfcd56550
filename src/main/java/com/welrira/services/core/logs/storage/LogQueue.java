package com.welrira.services.core.logs.storage;

import com.welrira.services.core.logs.LogEntry;

import java.util.List;

/**
 * Where ClientEventLogger puts its entries. The text methods give one entry per line.
 */
public interface LogQueue {

    void add(LogEntry entry);

    void flush();

    void discardSent();

    void markSent(long[] ids);

    String loadForCategories(List<String> categories);

    String readLastLines();
}
