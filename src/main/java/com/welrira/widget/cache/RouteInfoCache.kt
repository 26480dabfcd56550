/*
 * Gives the widget its origin and the cached route info for each destination, and seeds the cache
 * with favorite locations. The origin comes from registry values. Route rows are read and written
 * under the lock shared with RouteCacheStore. A destination with no usable row yields an empty
 * RouteInfo and is flagged for update. storeLocations inserts flagged placeholder rows, which
 * RouteCacheStore.loadEntries later picks up for computation.
 */
package com.welrira.widget.cache

import android.content.ContentValues
import android.content.Context
import com.welrira.datamodel.GeoPoint
import com.welrira.datamodel.GridPoint
import com.welrira.net.protocol.objects.FavoriteLocation
import com.welrira.settings.DefaultRegistry
import com.welrira.settings.RegistryKeys
import com.welrira.widget.service.RouteInfo

class RouteInfoCache(private val context: Context) {

    companion object {
        val lock = RouteCacheStore.lock

        /**
         * Prefers the widget's own saved location over the last known one; -1 marks a value as
         * absent, so when both are -1 the result is null.
         */
        fun loadLastLocation(context: Context): GridPoint? {
            synchronized(context.applicationContext) {
                val defaultRegistry = DefaultRegistry(context)
                val locationPacked1 =
                    defaultRegistry.getLong(RegistryKeys.LAST_WIDGET_LOCATION)
                val locationPacked2 =
                    defaultRegistry.getLong(RegistryKeys.LAST_KNOWN_LOCATION)
                return when {
                    locationPacked1 != -1L -> GridPoint.fromPacked(locationPacked1)
                    locationPacked2 != -1L -> GridPoint.fromPacked(locationPacked2)
                    else -> null
                }
            }
        }
    }

    /**
     * Takes the application context's monitor; loadLastLocation takes the same monitor again,
     * which re-enters.
     */
    val lastLocation: GridPoint?
        get() {
            synchronized(context.applicationContext) {
                return loadLastLocation(context)
            }
        }

    fun getRouteInfo(origin: GeoPoint?, destination: GeoPoint): RouteInfo {
        // Without an origin no lookup is made and an empty RouteInfo is returned.
        if (origin == null) {
            return RouteInfo("", "")
        }

        val dbHelper = CacheDbHelper(context)
        synchronized(lock) {
            val db = dbHelper.writableDatabase
            var fromCursor: RouteInfo? = null
            try {
                db.beginTransaction()
                // Rows are keyed by the packed grid point, so two destinations that pack to the
                // same value share one row.
                val destinationPoint = GridPoint.from(destination)
                val packedDestination = destinationPoint.pack()
                val cursor = db.query(
                    CacheSchema.getTableName(), null,
                    CacheSchema.getColumnPackedLocation() + "=?",
                    arrayOf(packedDestination.toString() + ""),
                    null,
                    null,
                    null,
                    null
                )
                fromCursor = RouteInfo.fromCursor(cursor)
                cursor.close()
                // When no info is read, the row is flagged so the next loadEntries picks it up. If
                // no row exists, the update changes nothing and the caller still gets an empty
                // RouteInfo.
                if (fromCursor == null) {
                    fromCursor = RouteInfo("", "")
                    val cv = ContentValues()
                    cv.put(CacheSchema.getColumnNeedsUpdate(), CacheDbHelper.NEEDS_UPDATE_TRUE)
                    db.update(
                        CacheSchema.getTableName(), cv,
                        CacheSchema.getColumnPackedLocation() + "=?",
                        arrayOf<String?>(packedDestination.toString() + "")
                    )
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
                db.close()
                dbHelper.close()
            }
            // fromCursor is set on every path that reaches this line, because an exception leaves
            // through the finally block instead.
            return fromCursor!!
        }
    }

    /**
     * Adds a placeholder row for each favorite whose packed location is not yet in the table,
     * leaving existing rows untouched.
     */
    fun storeLocations(locations: List<FavoriteLocation>) {
        val dbHelper = CacheDbHelper(context)
        val favoriteLocations: MutableList<Long?> = ArrayList<Long?>(locations.size)

        for (favoriteLocation in locations) {
            favoriteLocations.add(GridPoint.from(favoriteLocation.location.locationNode).pack())
        }

        synchronized(lock) {
            val db = dbHelper.writableDatabase
            db.beginTransaction()
            try {
                val cursorFav =
                    db.query(CacheSchema.getTableName(), arrayOf<String?>(
                        CacheSchema.getColumnPackedLocation()
                    ), null, null, null, null, null)
                if (cursorFav.moveToFirst()) {
                    do {
                        // Drops keys that are already cached. For example, favorites packing to 5,
                        // 7 and 9 with 7 in the table leave 5 and 9 to insert. remove drops only
                        // the first matching element.
                        favoriteLocations.remove(cursorFav.getLong(cursorFav.getColumnIndex(CacheSchema.getColumnPackedLocation())))
                    } while (cursorFav.moveToNext())
                }
                cursorFav.close()
                // A key listed twice in the input and absent from the table is inserted twice. The
                // primary key keeps one row, and insert reports the other by returning -1 rather
                // than throwing.
                for (favLocation in favoriteLocations) {
                    val favLocationCV = ContentValues()
                    favLocationCV.put(CacheSchema.getColumnPackedLocation(), favLocation)
                    favLocationCV.put(CacheSchema.getColumnDesc(), "")
                    favLocationCV.put(CacheSchema.getColumnTravelTime(), "")
                    // A timestamp of 0 together with the set flag makes these rows match the
                    // loadEntries query until a result is saved for them.
                    favLocationCV.put(CacheSchema.getColumnTimestamp(), 0)
                    favLocationCV.put(CacheSchema.getColumnNeedsUpdate(), CacheDbHelper.NEEDS_UPDATE_TRUE)
                    db.insert(CacheSchema.getTableName(), null, favLocationCV)
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
                db.close()
            }
        }
        // The helper is closed outside the lock, after the database has been closed in the finally
        // block.
        dbHelper.close()
    }
}
