/*
 * Splits a value scaled by 1000 into its whole part and millionths of the remainder, so 0.0015f
 * gives 1 and about 500000; joinCoordinate divides a long by 1e9.
 */
package com.welrira.map;

import android.support.v4.util.Pair;

import com.welrira.map.control.CoordinateCodec;

public final class CoordinateConverter implements CoordinateCodec {

    @Override
    public final Pair<Long, Integer> splitCoordinate(float value) {
        value *= 1E3f;
        long mappedPart = (long) value;
        return Pair.create(mappedPart, (int) ((value - mappedPart) * 1E6f));
    }

    @Override
    public final float joinCoordinate(long value) {
        return value / 1E9f;
    }
}
