package com.welrira.roamingprotector.light.limit;

/**
 * One data-limit check run on the caller's thread: fetches the limits from the configured URL and
 * hands them, or null, to the listener. May be run again.
 */
public final class LimitCheckTask implements Runnable {

	private final LimitCallback listener;

	public LimitCheckTask(LimitCallback listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		this.listener.onLimitsReceived(new LimitFetchTask(this.listener, new ResponseUnwrapper(), new ConfigUrlProvider()).fetchLimits());
	}
}
