/*
 * Background thread that wakes every gcPeriod milliseconds, optionally requests garbage
 * collection, builds a text summary of used, free, total and max heap from Runtime, and then runs
 * the optional extra task. getMemoryStats is static and can also be called on its own.
 */
package com.pellevio.logging;

import com.welrira.utils.FormatUtils;

public class MemoryMonitor extends Thread {
	private final Runnable additional;
	private long gcPeriod;
	private boolean withGcCalls;

	public MemoryMonitor(long gcPeriod, boolean withGcCalls, Runnable additional) {
		super("MemoryMonitorThread");
		this.gcPeriod = gcPeriod;
		this.withGcCalls = withGcCalls;
		this.additional = additional;
	}

	public void run() {
		String lastMemoryStats = null;
		for (;;) {
			try {
				sleep(gcPeriod);
			} catch (InterruptedException e) {
				// Interrupting the thread while it sleeps ends the loop and so the thread.
				break;
			}
			if (withGcCalls)
				System.gc();
			String stats = getMemoryStats(withGcCalls);
			if (!stats.equals(lastMemoryStats)) {
				lastMemoryStats = stats;
			}
			if (additional != null)
				additional.run();
		}
	}

	public static String getMemoryStats(boolean doGc) {
		if (doGc)
			System.gc();
		Runtime runtime = Runtime.getRuntime();
		long total = runtime.totalMemory();
		// Used memory is total minus free; for example, total 64 MB and free 16 MB give 48 MB
		// used.
		long free = runtime.freeMemory();
		StringBuilder s = new StringBuilder("Used: ");
		FormatUtils.appendByteSize(s, total - free, ".").append(", free: ");
		FormatUtils.appendByteSize(s, free, ".").append(", total: ");
		FormatUtils.appendByteSize(s, total, ".").append(", max: ");
		return FormatUtils.appendByteSize(s, runtime.maxMemory(), ".").toString();
	}
}
