package com.welrira.widget.cache

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

internal class CacheDbHelper(context: Context) : SQLiteOpenHelper(context, CacheSchema.getTableName(), null, CacheSchema.getVersion()) {

    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL(SQL_CREATE_TABLE)
    }

    /**
     * Any version change discards the cache instead of migrating it. Rows reappear only through
     * storeLocations and saveEntries.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        db?.execSQL("drop table " + CacheSchema.getTableName() + ";")
        onCreate(db)
    }

    companion object {
        const val NEEDS_UPDATE_TRUE = 1
        const val NEEDS_UPDATE_FALSE = 0

        /**
         * packed_location is the integer primary key, so there is at most one row per destination.
         * Timestamps are stored as integers, so the staleness query compares them as numbers.
         */
        private val SQL_CREATE_TABLE = "create table " + CacheSchema.getTableName() + "(" +
                CacheSchema.getColumnPackedLocation() + " integer primary key," +
                CacheSchema.getColumnTravelTime() + " text not null," +
                CacheSchema.getColumnDesc() + " text not null," +
                CacheSchema.getColumnTimestamp() + " integer not null," +
                CacheSchema.getColumnNeedsUpdate() + " integer not null);"
    }
}
