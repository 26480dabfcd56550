package com.welrira.services.routes;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A route action waiting for its dialog's answer. The dialog keeps only actionId in its arguments,
 * so a recreated dialog finds the action again in RouteActions.routeItems.
 */
public abstract class PendingRoute {

    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    public final int actionId = NEXT_ID.incrementAndGet();
}
