/*
 * Buffers new entries in memory, sorted by timestamp, and sends them in batches through the
 * dispatcher, with one send in flight at a time. add triggers a flush once more than 200 entries
 * wait or 60 seconds have passed since the last send finished. flush snapshots the buffer;
 * finishSend, called back when the task ends, drops the snapshot's entries only on success, so
 * failed ones stay for the next send. stateLock guards the buffer and flags, and sendLock is
 * handed to the reader and the dispatcher.
 */
package com.welrira.services.core.logs.storage;

import android.content.Context;

import com.welrira.services.core.logs.LogCategory;
import com.welrira.services.core.logs.LogEntry;
import com.welrira.utils.collections.SortedInsertionList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LogStore implements LogQueue, SendCallback {

    /**
     * 1000 per category, e.g. 5000 with five categories; LogWriter also uses it as the minimum
     * table size.
     */
    static final int MAX_LOGS = 1000 * LogCategory.values().length;
    private static final Object stateLock = new Object();
    private static final Object sendLock = new Object();
    private static final int MAX_PENDING = 200;
    private static final long FLUSH_INTERVAL_MS = 60000;
    private final List<LogEntry> pending = new SortedInsertionList<>(MAX_LOGS, LogEntry.BY_TIMESTAMP);
    private volatile List<LogEntry> snapshot = Collections.emptyList();
    private final LogTransport dispatcher;
    private final LogReader reader;
    private volatile boolean sending = false;
    /**
     * Starts at 0, so the first add always finds more than 60 seconds elapsed and flushes.
     */
    private volatile long lastSendTime = 0L;

    public LogStore(Context context) {
        this.reader = new DatabaseLogReader(context, sendLock);
        this.dispatcher = new LogDispatcher(context, this, sendLock);
    }

    public final void add(LogEntry entry) {
        boolean flush;
        synchronized (stateLock) {
            pending.add(entry);
            long elapsed = System.currentTimeMillis() - lastSendTime;
            flush = pending.size() > MAX_PENDING || elapsed > FLUSH_INTERVAL_MS;
        }
        // sending is read here outside the lock, and flush checks it again under the lock, so two
        // adds can't start two sends.
        if (!sending && flush) {
            flush();
        }
    }

    public final void flush() {
        synchronized (stateLock) {
            if (sending) {
                return;
            }
            sending = true;
            snapshot = new ArrayList(pending);
            dispatcher.sendAsync(snapshot);
        }
    }

    public final void discardSent() {
        synchronized (stateLock) {
            List batch = new ArrayList(pending);
            if (sending) {
                // Leaves out entries already in flight so they aren't sent twice. LogEntry has no
                // equals, so removal matches the same objects.
                batch.removeAll(snapshot);
            }
            sending = true;
            // The snapshot now covers every pending entry, so a successful finishSend removes all
            // of them, whether in flight or not.
            snapshot = new ArrayList(pending);
            dispatcher.sendSync(batch);
        }
    }

    public final void markSent(long[] ids) {
        synchronized (sendLock) {
            dispatcher.markSent(ids);
        }
    }

    public final String loadForCategories(List<String> categories) {
        // While a send is running, this returns empty text without touching the database.
        return sending ? toText(Collections.emptyList()) : toText(reader.loadUnsentIds(categories));
    }

    public final String readLastLines() {
        return toText(reader.loadLastLines());
    }

    public final void finishSend(boolean success) {
        synchronized (stateLock) {
            if (success) {
                pending.removeAll(snapshot);
            }
            lastSendTime = System.currentTimeMillis();
            sending = false;
        }
    }

    private static String toText(List<LogEntry> entries) {
        if (entries == null) return "";
        StringBuilder sb = new StringBuilder();
        for (LogEntry entry : entries) {
            sb.append(entry);
            sb.append('\n');
        }
        return sb.toString();
    }
}
