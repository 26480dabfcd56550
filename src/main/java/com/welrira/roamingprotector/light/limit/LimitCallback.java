package com.welrira.roamingprotector.light.limit;

/**
 * Receives the fetched limits, or null when the fetch failed.
 */
public interface LimitCallback {

	void onLimitsReceived(DataLimits limits);
}
