/*
 * Sets the sent column of the given client_event_logs rows in one transaction. If any update fails
 * it returns false and rolls back every update; an empty id array changes nothing and returns
 * true.
 */
package com.welrira.services.core.logs.storage;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

class SentFlagUpdater {

	static boolean updateSentFlags(LogDatabaseHelper dbHelper, Long[] ids, boolean sent) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("sent", sent ? 1 : 0);
			db.beginTransaction();
			for (long id : ids) {
				String whereClause = String.format("%s=?", "id");
				db.update("client_event_logs", cv, whereClause, new String[]{Long.toString(id)});
			}
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			SentFlagUpdater.class.getSimpleName();
			return false;
		} finally {
			db.endTransaction();
			db.close();
		}
	}
}
