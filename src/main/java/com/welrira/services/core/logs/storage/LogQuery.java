package com.welrira.services.core.logs.storage;

import com.welrira.services.core.logs.LogEntry;

/**
 * A query on a log table: the SQL selection with its arguments, then a check on each row read.
 */
public interface LogQuery {

    String selection();

    String[] selectionArgs();

    boolean matches(LogEntry entry);
}
