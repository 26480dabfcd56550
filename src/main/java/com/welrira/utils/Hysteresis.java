package com.welrira.utils;

/**
 * Two-state switch with a margin around its threshold, so that a value close to the threshold
 * does not flip the state back and forth.
 */
public final class Hysteresis {
	public float threshold = 50f;
	public float margin = 10f;
	public boolean above;
}
