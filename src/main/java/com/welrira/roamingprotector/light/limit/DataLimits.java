package com.welrira.roamingprotector.light.limit;

/**
 * Data limits sent by the limits URL: the big-data limit in bytes and the lifetime of these
 * limits in seconds.
 */
public final class DataLimits {

	public final long limit;
	public final long lifetime;

	public DataLimits(long limit, long lifetime) {
		this.limit = limit;
		this.lifetime = lifetime;
	}
}
