/*
 * Owns the SQLite database holding the client_event_logs table at schema version 4, and the shared
 * routine that turns query rows into LogEntry objects. Creation runs the statement in LogSchema.
 * An upgrade from an older version reads all rows first, drops the old tables, recreates the
 * schema and reinserts the rows. Readers pass a LogQuery whose selection and args go to SQL and
 * whose matches filters rows after they are read.
 */
package com.welrira.services.core.logs.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.services.core.logs.LogEntry;

import java.util.ArrayList;
import java.util.List;

public final class LogDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Selects every row; used to copy the whole table during an upgrade.
	 */
	private final LogQuery schemaQuery = new LogQuery() {
		@Override
		public String selection() { return null; }
		@Override
		public boolean matches(LogEntry entry) { return true; }
		@Override
		public String[] selectionArgs() { return null; }
	};

	private LogDatabaseHelper(Context context, String databaseName) {
		super(context, databaseName, null, 4, null);
	}

	public LogDatabaseHelper(Context context) {
		this(context, "client_event_logs");
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL(LogSchema.CREATE_TABLE_SQL);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Rows are read before the drop, since dropping first would lose them.
		List<LogEntry> migrated = readAll(db);
		try {
			// The crash_logs table may not exist; a failure to drop it is swallowed and the
			// upgrade goes on.
			db.execSQL("drop table crash_logs");
		} catch (Exception e) {
			getClass().getSimpleName();
		}
		db.execSQL("drop table client_event_logs");
		onCreate(db);
		// Inserts leave out id, so the recreated table assigns fresh autoincrement ids in read
		// order.
		for (LogEntry entry : migrated) {
			ContentValues cv = new ContentValues();
			cv.put("timestamp", entry.timestamp);
			cv.put("tag", entry.tag);
			cv.put("message", entry.message);
			cv.put("category", entry.category);
			cv.put("sent", entry.sent ? 1 : 0);
			db.insert("client_event_logs", null, cv);
		}
	}

	private List<LogEntry> readAll(SQLiteDatabase db) {
		try {
			// A missing crash_logs table makes this throw; the exception is printed, and only
			// client_event_logs rows are returned.
			queryLogs(db, schemaQuery, "crash_logs");
		}
		catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return queryLogs(db, schemaQuery, "client_event_logs");
	}

	public static List<LogEntry> queryLogs(SQLiteDatabase db, LogQuery query, String tableName) {
		List<LogEntry> entries = new ArrayList();
		Cursor cursor = db.query(tableName, null, query.selection(), query.selectionArgs(), null, null, null);
		if (cursor.moveToFirst()) {
			do {
				long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
				String tag = cursor.getString(cursor.getColumnIndex("tag"));
				String message = cursor.getString(cursor.getColumnIndex("message"));
				String category = LogCategory.SYSTEM.label;
				// getColumnIndex returns -1 for an absent column, so rows from a table without
				// category or sent default to SYSTEM and unsent.
				if (cursor.getColumnIndex("category") > 0) {
					category = cursor.getString(cursor.getColumnIndex("category"));
				}
				boolean sent = false;
				if (cursor.getColumnIndex("sent") > 0 && cursor.getInt(cursor.getColumnIndex("sent")) != 0) {
					sent = true;
				}
				long id = cursor.getLong(cursor.getColumnIndex("id"));
				LogEntry entry = new LogEntry(id, timestamp, category, tag, message, sent);
				// matches sees each row after SQL filtering and can drop it or record it, as
				// DatabaseLogReader does.
				if (query.matches(entry)) {
					entries.add(entry);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return entries;
	}

	public interface LogSchema {
		String CREATE_TABLE_SQL = String.format(
				"create table %s (%s integer primary key autoincrement,%s long not null,%s text not null,%s text not null,%s integer not null,%s text not null);",
				"client_event_logs", "id", "timestamp", "tag", "message", "sent", "category");
	}
}
