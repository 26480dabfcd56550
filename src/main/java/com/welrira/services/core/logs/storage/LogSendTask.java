package com.welrira.services.core.logs.storage;

import android.content.Context;

import com.welrira.services.core.logs.LogEntry;

import java.util.Arrays;

/**
 * Writes a batch of buffered entries into the log database.
 */
final class LogSendTask extends LogTask<LogEntry> {

    LogSendTask(Context context, Object lock, SendCallback callback) {
        super(context, lock, callback);
    }

    @Override
    protected final Boolean sendBatch(LogDatabaseHelper dbHelper, LogEntry[] entries) {
        synchronized (lock) {
            return new LogWriter(context).insertAndPrune(dbHelper, Arrays.asList(entries));
        }
    }
}
