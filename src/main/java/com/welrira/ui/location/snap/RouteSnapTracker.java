package com.welrira.ui.location.snap;

/**
 * Keeps the recent snaps of a route and their average quality.
 */
public interface RouteSnapTracker {

    void add(SnapCandidate candidate);

    int count();

    /**
     * Average quality of the last n snaps; 0 when there are none.
     */
    float averageQuality(int n);

    void clear();
}
