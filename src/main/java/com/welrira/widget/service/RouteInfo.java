/*
 * Holds one cached route result for a widget row: a travel time text, a description text and a
 * timestamp. fromCursor rebuilds one from a cache row through CacheSchema's column names, and
 * markTimestamp stamps a newly made one.
 */
package com.welrira.widget.service;

import android.database.Cursor;
import android.os.SystemClock;

import com.welrira.widget.cache.CacheSchema;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RouteInfo {
    final String travelTime;
    final String description;
    /**
     * Milliseconds of SystemClock.elapsedRealtime, either from markTimestamp or read from a cache
     * row. It is 0 on a public-constructor instance that was never marked.
     */
    private long timestamp;

    public RouteInfo(String travelTime, String description) {
        this.travelTime = travelTime;
        this.description = description;
    }

    private RouteInfo(String travelTime, String description, long timestamp) {
        this(travelTime, description);
        this.timestamp = timestamp;
    }

    public final void markTimestamp() {
        this.timestamp = SystemClock.elapsedRealtime();
    }

    public final String getTravelTime() {
        return this.travelTime;
    }

    public final String getDescription() {
        return this.description;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public final String toString() {
        return "WidgetRouteInfo {" +
                "travelTime='" + travelTime + '\'' +
                ", description='" + description + '\'' +
                ", time=" + timestamp +
                '}';
    }

    /**
     * Expects at most one row per key. Two or more rows throw IllegalStateException, zero rows
     * return null, and exactly one row is read from its first position.
     */
    @Nullable
    public static RouteInfo fromCursor(@NotNull Cursor cursor) throws IllegalStateException {
        if (cursor.getCount() > 1) {
            throw new IllegalStateException("Too much rows with same key!!!");
        } else if (cursor.moveToFirst()) {
            final String travelTime = cursor.getString(cursor.getColumnIndex(CacheSchema.INSTANCE.getColumnTravelTime()));
            final String description = cursor.getString(cursor.getColumnIndex(CacheSchema.INSTANCE.getColumnDesc()));
            final long timestamp = cursor.getLong(cursor.getColumnIndex(CacheSchema.INSTANCE.getColumnTimestamp()));
            return new RouteInfo(travelTime, description, timestamp);
        }
        return null;
    }
}
