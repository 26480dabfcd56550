package com.welrira.ui.location.snap;

import android.support.annotation.NonNull;

/**
 * Counts the streaks of snap outcomes on one route.
 */
public interface SnapCounter {

    void update(@NonNull SnapCandidate candidate);

    int getSnapFailCount();

    int getWrongDirectionCount();

    int getSnapSuccessCount();

    int getProperDirectionCount();

    void reset();
}
