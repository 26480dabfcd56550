package com.welrira.ui.location.snap;

import java.util.LinkedList;

/**
 * The qualities of the last 10 snaps.
 */
public final class SnapQualityTracker implements RouteSnapTracker {

    private static final int CAPACITY = 10;

    private final LinkedList<Float> qualities = new LinkedList<Float>();

    @Override
    public final void add(SnapCandidate candidate) {
        if (qualities.size() >= CAPACITY)
            qualities.removeFirst();
        qualities.addLast(candidate.quality);
    }

    @Override
    public final int count() {
        return qualities.size();
    }

    @Override
    public final float averageQuality(int n) {
        n = Math.min(n, qualities.size());
        if (n <= 0)
            return 0;
        float sum = 0;
        for (int i = qualities.size() - n; i < qualities.size(); i++)
            sum += qualities.get(i);
        return sum / n;
    }

    @Override
    public final void clear() {
        qualities.clear();
    }
}
