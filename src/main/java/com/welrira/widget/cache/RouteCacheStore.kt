/*
 * Reads, writes and empties the route cache table under one shared lock. loadEntries pairs the
 * saved origin with each destination row that is flagged or stale. RouteCacheTask turns computed
 * results into pairs, which saveEntries upserts before refreshing the widgets, and clearEntries
 * removes every row. Each call opens its own CacheDbHelper and closes the database and helper in a
 * finally block, so no connection outlives a call. RouteInfoCache uses the same lock object, so
 * access to the table through either class is serialized.
 */
package com.welrira.widget.cache

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.os.SystemClock
import android.telephony.TelephonyManager
import com.welrira.datamodel.GridPoint
import com.welrira.ui.controller.PermissionsController
import com.welrira.utils.FormatUtils
import com.welrira.widget.providers.WelriRaWidgetProvider
import com.welrira.widget.service.CacheEntry
import com.welrira.widget.service.RouteInfo

internal object RouteCacheStore {
    /**
     * Monitor shared with RouteInfoCache.lock; the table reads and writes in both classes run
     * while holding it.
     */
    val lock = Any()

    /**
     * Returns the telephony device id reversed, for example "12345" becomes "54321". It returns
     * "UNKNOWN" when READ_PHONE_STATE is not granted, when reading the id throws
     * SecurityException, or when the id is blank.
     */
    @SuppressLint("MissingPermission")
    fun getReversedDeviceId(context: Context): String {
        if (PermissionsController.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (telephonyManager != null) {
                val deviceId = try {
                    telephonyManager.deviceId
                } catch (e: SecurityException) {
                    return "UNKNOWN"
                }
                if (FormatUtils.isNotBlank(deviceId)) {
                    return StringBuilder(deviceId).reverse().toString()
                }
            }
        }
        return "UNKNOWN"
    }

    /**
     * Builds one CacheEntry per row that needs work; all entries share the same origin and device
     * id string, and each destination is unpacked from its row's key.
     */
    fun loadEntries(context: Context): Array<CacheEntry> {
        synchronized(lock) {
            val origin = RouteInfoCache.loadLastLocation(context)
            // Without a saved origin no route can be computed, so the table is never opened.
            if (origin == null) {
                return emptyArray()
            }
            val items: MutableList<CacheEntry> = ArrayList()
            val deviceId = getReversedDeviceId(context)
            val dbHelper = CacheDbHelper(context)
            val db = dbHelper.writableDatabase
            try {
                // With elapsedRealtime at 1,000,000 ms the cutoff is 700,000, so rows stamped at
                // or before 700,000 match, as do flagged rows and the rows stamped 0 by
                // RouteInfoCache.storeLocations.
                db.beginTransaction()
                // entries flagged for update or older than five minutes
                val cursor = db.query(
                    CacheSchema.getTableName(),
                    arrayOf(CacheSchema.getColumnPackedLocation()),
                    CacheSchema.getColumnNeedsUpdate() + "=? or " + CacheSchema.getColumnTimestamp() + "<=?",
                    arrayOf(
                        CacheDbHelper.NEEDS_UPDATE_TRUE.toString() + "", (SystemClock.elapsedRealtime() - 300000L).toString() + ""
                    ),
                    null,
                    null,
                    null
                )
                // When no row matches, moveToFirst is false and an empty array is returned.
                if (cursor.moveToFirst()) {
                    do {
                        val packedDestination =
                            cursor.getLong(cursor.getColumnIndex(CacheSchema.getColumnPackedLocation()))
                        val entry = CacheEntry(
                            origin,
                            GridPoint.fromPacked(packedDestination),
                            deviceId
                        )
                        items.add(entry)
                    } while (cursor.moveToNext())
                }
                cursor.close()
            } finally {
                // Runs even if the query throws, so the database and helper are closed on every
                // path.
                db.endTransaction()
                db.close()
                dbHelper.close()
            }
            return items.toTypedArray<CacheEntry>()
        }
    }

    /**
     * Upserts each result by packed location and clears its update flag. The whole batch is one
     * transaction. If a query throws, the transaction ends unmarked and none of the
     * batch is kept.
     */
    fun saveEntries(result: List<Pair<Long, RouteInfo>>, context: Context) {
        val dbHelper = CacheDbHelper(context)
        synchronized(lock) {
            val db = dbHelper.writableDatabase
            try {
                db.beginTransaction()
                for (element in result) {
                    // Stamps the result before its timestamp is copied into the row below.
                    element.second.markTimestamp()
                    // Looks up the key only to choose between update and insert.
                    val cursor = db.query(
                        CacheSchema.getTableName(),
                        arrayOf<String?>(CacheSchema.getColumnPackedLocation()),
                        CacheSchema.getColumnPackedLocation() + "=?",
                        arrayOf<String?>(element.first.toString() + ""),
                        null,
                        null,
                        null as String?
                    )
                    val cv = ContentValues()
                    cv.put(CacheSchema.getColumnTravelTime(), element.second.travelTime)
                    cv.put(CacheSchema.getColumnDesc(), element.second.description)
                    cv.put(CacheSchema.getColumnTimestamp(), element.second.timestamp)
                    cv.put(CacheSchema.getColumnNeedsUpdate(), CacheDbHelper.NEEDS_UPDATE_FALSE)
                    // An existing row keeps its key; only the info columns and the cleared flag
                    // change.
                    if (cursor.count > 0) {
                        db.update(
                            CacheSchema.getTableName(),
                            cv,
                            CacheSchema.getColumnPackedLocation() + "=?",
                            arrayOf<String?>(element.first.toString() + "")
                        )
                    } else {
                        // A new row also needs the key column, which the update path leaves out.
                        cv.put(CacheSchema.getColumnPackedLocation(), element.first)
                        db.insert(CacheSchema.getTableName(), null, cv)
                    }
                    cursor.close()
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
                db.close()
                dbHelper.close()
            }
            // Widgets are asked to redraw only after the batch commits, because an exception above
            // leaves before reaching this call.
            WelriRaWidgetProvider.refreshWidgets(context)
        }
    }

    /**
     * Deletes every row in one committed transaction; the origin saved in the registry is not
     * touched.
     */
    fun clearEntries(context: Context) {
        val dbHelper = CacheDbHelper(context)
        synchronized(lock) {
            val db = dbHelper.writableDatabase
            try {
                db.beginTransaction()
                db.delete(CacheSchema.getTableName(), null, null)
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
                db.close()
                dbHelper.close()
            }
        }
    }
}
