/*
 * Immutable record of one log line, both as queued in memory and as read from the
 * client_event_logs table, with a timestamp ordering and a one-line text form.
 */
package com.welrira.services.core.logs;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;

public final class LogEntry {

    public final long timestamp;
    public final String category;
    public final String tag;
    public final String message;
    public final boolean sent;
    public final long id;
    /**
     * Compares with < and == instead of subtracting, so far-apart longs can't overflow into a
     * wrong sign.
     */
    public static final Comparator<LogEntry> BY_TIMESTAMP = new Comparator<LogEntry>() {
        public final int compare(LogEntry a, LogEntry b) {
            return a.timestamp < b.timestamp ? -1 : (a.timestamp == b.timestamp ? 0 : 1);
        }
    };

    public LogEntry(long id, long timestamp, String category, String tag, String message, boolean sent) {
        this.id = id;
        this.timestamp = timestamp;
        this.category = category;
        this.tag = tag;
        this.message = message;
        this.sent = sent;
    }

    @Override
    @SuppressLint({"SimpleDateFormat"})
    public final String toString() {
        // A formatter is made per call, so none is shared between threads. The line holds the
        // day/month/year date with milliseconds, then category, tag and message, separated by
        // single spaces.
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
        return df.format(Long.valueOf(this.timestamp)) + " " + this.category + " " + this.tag + " " + this.message;
    }

}
