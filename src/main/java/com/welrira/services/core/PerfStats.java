package com.welrira.services.core;

/**
 * Counters of the call-out placement work, kept for the whole process.
 */
public final class PerfStats {
	private static final PerfStats instance = new PerfStats();

	public int hazeCheckCount;
	public int labelIterations;
	public int positionedHazesCount;
	public int verifiedHazesCount;
	public int variantsAndPinpointsCount;
	public long lastLogTime;

	public static PerfStats getInstance() {
		return instance;
	}
}
