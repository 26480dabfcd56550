package com.welrira.utils;

import android.os.SystemClock;

/**
 * Passes on changes of a flag at most once per interval: hasChanged is true when the value differs
 * from the last one passed on and the interval has elapsed since then.
 */
public class FlagThrottle {
	private final long interval;
	private Boolean lastValue;
	private long lastChange;

	public FlagThrottle(final long interval) {
		this.interval = interval;
	}

	public final synchronized boolean hasChanged(final boolean value) {
		final long now = SystemClock.elapsedRealtime();
		if ((this.lastValue == null || this.lastValue.booleanValue() != value) && now - this.lastChange > this.interval) {
			this.lastValue = value;
			this.lastChange = now;
			return true;
		}
		return false;
	}
}
