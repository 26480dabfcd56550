/*
 * Holds the cache table's name, schema version and column names as private constants behind
 * getters, so CacheDbHelper and the cache stores build their SQL from one set of strings.
 */
package com.welrira.widget.cache

internal object CacheSchema {
    private const val TABLE_NAME = "widget_route_info_cache"
    /**
     * CacheDbHelper passes this to SQLiteOpenHelper; raising it makes onUpgrade drop and recreate
     * the table, which discards every cached row.
     */
    private const val VERSION = 3

    private const val COLUMN_PACKED_LOCATION = "packed_location"
    private const val COLUMN_TRAVEL_TIME = "info_travel_time"
    private const val COLUMN_DESC = "info_desc"
    private const val COLUMN_TIMESTAMP = "info_timestamp"
    private const val COLUMN_NEEDS_UPDATE = "needs_update"

    fun getTableName(): String = TABLE_NAME

    fun getVersion(): Int = VERSION

    fun getColumnPackedLocation(): String = COLUMN_PACKED_LOCATION

    fun getColumnTravelTime(): String = COLUMN_TRAVEL_TIME

    fun getColumnDesc(): String = COLUMN_DESC

    fun getColumnTimestamp(): String = COLUMN_TIMESTAMP

    fun getColumnNeedsUpdate(): String = COLUMN_NEEDS_UPDATE
}
