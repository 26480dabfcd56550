/*
 * Resizes the tile memory cache when the new zoom falls below the source's size, passing the gap
 * as split by the codec. For example, size 5 and zoom 3.5 give 1.5, which CoordinateConverter
 * splits into (1500, 0). A zoom at or above the size leaves the cache alone, and an interrupted
 * resize is ignored.
 */
package com.welrira.map;

import android.support.v4.util.Pair;

import com.welrira.map.cache.api.TileMemoryCache;
import com.welrira.map.control.CoordinateCodec;
import com.welrira.map.control.ZoomListener;
import com.welrira.map.control.ZoomSource;

public final class TileZoomHandler implements ZoomListener {

    private final ZoomSource sizeSource;
    private final CoordinateCodec converter;
    private final TileMemoryCache cache;

    public TileZoomHandler(CoordinateCodec converter, ZoomSource sizeSource, TileMemoryCache cache) {
        this.converter = converter;
        this.sizeSource = sizeSource;
        this.cache = cache;
    }

    @Override
    public final void onZoomChanged(float value) {
        float size = sizeSource.getSize();
        if (value < size) {
            float amount = size - value;
            Pair<Long, Integer> pair = converter.splitCoordinate(amount);
            try {
                cache.resize(pair.first, pair.second);
            } catch (InterruptedException e) {
            }
        }
    }
}
