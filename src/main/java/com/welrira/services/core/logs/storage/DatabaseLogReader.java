/*
 * Reads log rows back from the client_event_logs table for the two text exports LogStore offers:
 * the unsent rows of chosen categories, and the recent SYSTEM rows. Both queries hold the lock
 * object LogStore passes in, the same one it gives its dispatcher and takes in markSent.
 * loadUnsentIds also writes the ids it returned into the registry, where markIdsSent later reads
 * them back.
 */
package com.welrira.services.core.logs.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrira.services.core.logs.LogCategory;
import com.welrira.services.core.logs.LogEntry;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.PersistentRegistryKeys;
import com.welrira.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DatabaseLogReader implements LogReader {

    private final Context context;
    private final Object lock;

    DatabaseLogReader(Context context, Object lock) {
        this.context = context;
        this.lock = lock;
    }

    /**
     * Returns null, which LogStore turns into empty text, when SEND_CURRENT_LOGS is off; no
     * database is opened in that case.
     */
    public final List<LogEntry> loadUnsentIds(final List<String> categories) {
        PersistentRegistry registry = new PersistentRegistry(context);
        boolean sendCurrentLogs = registry.getBoolean(PersistentRegistryKeys.SEND_CURRENT_LOGS);
        if (!sendCurrentLogs) {
            return null;
        }
        LogDatabaseHelper helper = new LogDatabaseHelper(context);
        synchronized (lock) {
            SQLiteDatabase db = helper.getReadableDatabase();
            final List<Long> unsentIds = new ArrayList();
            List<LogEntry> entries = LogDatabaseHelper.queryLogs(db, new LogQuery() {
                String whereClause;

                // Built once and cached in whereClause: one placeholder per requested category
                // plus one for NETWORK_ANOMALY, joined with or. For example, ["A","B"] gives
                // "sent=? and (category=? or category=? or category=?)".
                public String selection() {
                    if (FormatUtils.isBlank(whereClause)) {
                        StringBuilder sb = new StringBuilder();
                        int i = 0;
                        // The loop runs size()+1 times, so the last placeholder is the extra one;
                        // with an empty list it runs once and the branch below adds the second.
                        for (; i <= categories.size(); ++i) {
                            sb.append("category=?");
                            if (i <= categories.size() - 1) {
                                sb.append(" or ");
                            }
                        }
                        // With no categories the SYSTEM placeholder comes first, so this one is
                        // the NETWORK_ANOMALY one.
                        if (categories.isEmpty() || categories.size() == 0) {
                            sb.append(" or category=?");
                        }
                        whereClause = sb.toString();
                    }
                    return String.format("%s=? and (%s)", "sent", whereClause);
                }

                // "0" for the sent flag, the requested categories (SYSTEM if none), then NETWORK_ANOMALY
                public String[] selectionArgs() {
                    String[] sent = new String[]{"0"};
                    // Sized to match selection's placeholders: ["A","B"] gives four slots,
                    // {"0","A","B",NETWORK_ANOMALY.label}, and an empty list gives three.
                    String[] args = new String[sent.length + (categories.isEmpty() ? 1 : categories.size()) + 1];
                    System.arraycopy(sent, 0, args, 0, sent.length);
                    if (categories.isEmpty()) {
                        args[sent.length] = LogCategory.SYSTEM.label;
                    } else {
                        int i = sent.length;
                        for (int j = 0; i < args.length && j < categories.size(); ++j) {
                            args[i] = categories.get(j);
                            ++i;
                        }
                    }
                    args[args.length - 1] = LogCategory.NETWORK_ANOMALY.label;
                    return args;
                }

                public boolean matches(LogEntry entry) {
                    // Runs once per returned row, so it also collects the ids the registry will
                    // hold. The SQL already asked for sent=0, so this check only repeats that
                    // condition.
                    boolean matches = !entry.sent;
                    if (matches) {
                        unsentIds.add(entry.id);
                    }
                    return matches;
                }
            }, "client_event_logs");
            long[] idsAsLongs = new long[unsentIds.size()];
            for (int i = 0; i < unsentIds.size(); ++i) {
                idsAsLongs[i] = unsentIds.get(i);
            }
            // Overwrites any earlier list, so markIdsSent acts on the rows of the latest call
            // only.
            registry.putLongArray(PersistentRegistryKeys.LOGS_IDS_TO_SEND, idsAsLongs);
            db.close();
            return entries;
        }
    }

    public final List<LogEntry> loadLastLines() {
        synchronized (lock) {
            LogDatabaseHelper helper = new LogDatabaseHelper(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            db.beginTransaction();
            PersistentRegistry registry = new PersistentRegistry(context);
            // LAST_LOGS_LINES sets a window of ids, not a count of returned rows.
            final int maxLines = registry.getInt(PersistentRegistryKeys.LAST_LOGS_LINES);
            Cursor cursor = db.rawQuery(String.format("select max(%s) from %s", "id", "client_event_logs"), null);
            if (cursor.moveToFirst()) {
                final long currentId = cursor.getLong(0);
                // E.g. a highest id of 1500 and 200 lines give minId 1300, so only SYSTEM rows
                // with ids 1301 to 1500 come back. That can be fewer than 200 if other categories
                // used some of those ids. Math.max keeps the floor at 0 when fewer rows exist.
                final long minId = Math.max(0L, currentId - maxLines);
                cursor.close();
                List<LogEntry> result = LogDatabaseHelper.queryLogs(db, new LogQuery() {
                    public String selection() {
                        return String.format("%s=?", "category");
                    }

                    public String[] selectionArgs() {
                        return new String[]{LogCategory.SYSTEM.label};
                    }

                    public boolean matches(LogEntry entry) {
                        // The id window is applied here, in Java, after every SYSTEM row has been
                        // read from the table.
                        return entry.id > minId;
                    }
                }, "client_event_logs");
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
                return result;
            } else {
                cursor.close();
                db.endTransaction();
                db.close();
                return Collections.emptyList();
            }
        }
    }
}
