package com.welrira.model.stats;

import com.welrira.net.protocol.objects.PointDeclaration;

/**
 * Records each route that was downloaded, for the route statistics and, when asked, the route
 * history.
 */
public interface StatsRecorder {

    void recordRoute(PointDeclaration declaration, boolean keepHistory);
}
