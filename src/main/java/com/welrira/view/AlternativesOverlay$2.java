package com.welrira.view;

import com.welrira.net.protocol.objects.RouteTypes;

/**
 * Deferred refresh: redraws the buttons and reapplies the current selection. Skipped while routes
 * or alternatives are missing.
 */
public final class AlternativesOverlay$2 implements Runnable {
    final AlternativesOverlay overlay;
    final RouteTypes routeTypes;

    public AlternativesOverlay$2(AlternativesOverlay alternativesOverlay, RouteTypes routeTypes) {
        this.overlay = alternativesOverlay;
        this.routeTypes = routeTypes;
    }

    @Override
    public final void run() {
        if (!overlay.isUnavailable()) {
			overlay.showAlternatives(routeTypes);
            // Must run after showAlternatives so markSelected sees the rebuilt buttons.
            overlay.setRoute(overlay.routeToken);
        }
    }
}
