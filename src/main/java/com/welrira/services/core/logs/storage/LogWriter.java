/*
 * Writes a batch of entries into client_event_logs and trims the table's oldest rows in the same
 * transaction, returning whether the write committed.
 */
package com.welrira.services.core.logs.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.welrira.services.core.logs.LogEntry;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.PersistentRegistryKeys;

import java.util.List;

public final class LogWriter {
	private final Context context;

	public LogWriter(Context context) {
		this.context = context;
	}

	final Boolean insertAndPrune(LogDatabaseHelper dbHelper, List<LogEntry> logs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			for (LogEntry log : logs) {
				// Entries met while the database is closed are skipped, not treated as failures.
				if (!db.isOpen()) {
					continue;
				}
				ContentValues cv = new ContentValues();
				cv.put("timestamp", log.timestamp);
				cv.put("tag", log.tag);
				cv.put("message", log.message);
				cv.put("sent", log.sent ? 1 : 0);
				cv.put("category", log.category);
				db.insert("client_event_logs", null, cv);
			}
			PersistentRegistry registry = new PersistentRegistry(context);
			int limit = registry.getInt(PersistentRegistryKeys.LAST_LOGS_LINES);
			// The table is allowed at least MAX_LOGS rows even when LAST_LOGS_LINES is smaller.
			int maxSize = Math.max(limit, LogStore.MAX_LOGS);
			Cursor cursor = db.query("client_event_logs", null, null, null, null, null, null);
			int count = cursor.getCount();
			cursor.close();
			// once the table is full, delete the oldest rows so that at most maxSize - 1 remain
			if (count >= maxSize) {
				Cursor rangeCursor = db.rawQuery(String.format("select min(%s), max(%s) from %s", "id", "id", "client_event_logs"), null);
				String hi = Integer.toString(maxSize);
				String lo = "0";
				if (rangeCursor.moveToFirst()) {
					int min = rangeCursor.getInt(0);
					// E.g. maxSize 5000 and ids 1 to 5200: max becomes 201, so ids 1 to 201 are
					// deleted and 4999 rows remain. min and max are ordered so BETWEEN always gets
					// lo <= hi.
					int max = rangeCursor.getInt(1) - (maxSize - 1);
					lo = Integer.toString(Math.min(min, max));
					hi = Integer.toString(Math.max(min, max));
				}
				db.delete("client_event_logs", String.format("%s between ? and ?", "id"), new String[]{lo, hi});
				rangeCursor.close();
			}
			db.setTransactionSuccessful();
			return true;
		} catch (SQLiteDatabaseLockedException e) {
			ThrowableExtension.printStackTrace(e);
			return false;
		} finally {
			db.endTransaction();
			db.close();
		}
	}
}
