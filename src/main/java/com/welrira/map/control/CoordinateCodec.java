package com.welrira.map.control;

import android.support.v4.util.Pair;

/**
 * Turns a float coordinate into whole and fractional fixed-point parts, and a fixed-point value
 * back into a float.
 */
public interface CoordinateCodec {

	Pair<Long, Integer> splitCoordinate(float value);

	float joinCoordinate(long value);
}
