/*
 * Holds request context plus mutable retry and timing counters for route requests. enabled is
 * always false because the only constructor sets it that way; callers update the counters.
 */
package com.welrira.services.navigation;

import com.welrira.services.core.NetworkStateMonitor;
import com.welrira.settings.DefaultRegistry;

public final class RouteRequestState {

	public final NetworkStateMonitor context;
	public final DefaultRegistry preferences;
	public final boolean enabled;

	public long elapsedMs;
	public int retryCount = 0;
	public long lastUpdate;

	public RouteRequestState(NetworkStateMonitor context, DefaultRegistry preferences) {
		this.enabled = false;
		this.context = context;
		this.preferences = preferences;
	}

}
