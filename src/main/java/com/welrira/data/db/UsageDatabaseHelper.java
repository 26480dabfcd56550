package com.welrira.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite helper for the contacts_usage table: how often each phone number was used, by number.
 */
public final class UsageDatabaseHelper extends SQLiteOpenHelper {

    public UsageDatabaseHelper(Context context) {
        super(context, "contacts_usage", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table contacts_usage (phone_number text primary key, usage_frequency integer not null default 0)");
    }

    /**
     * The counts are only a sort hint, so a new schema starts over empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists contacts_usage");
        onCreate(db);
    }
}
