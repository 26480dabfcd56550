/*
 * Reports automatic rerouting as allowed exactly when the shared map state's enabled flag is set,
 * read fresh on each call.
 */
package com.welrira.services.navigation;

import com.welrira.ui.model.MapState;

public final class FlagStateSource implements AutoRerouteChecker {

	private final MapState state;

	public FlagStateSource(MapState state) {
		this.state = state;
	}

	@Override
	public final boolean isRerouteAllowed() {
		return this.state.enabled;
	}
}
