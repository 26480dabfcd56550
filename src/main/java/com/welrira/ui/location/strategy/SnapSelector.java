package com.welrira.ui.location.strategy;

import android.support.annotation.NonNull;

import com.welrira.services.navigation.RouteDefinition;
import com.welrira.ui.location.snap.SnapCandidate;

import java.util.List;

/**
 * Chooses the route to follow: the main route or one of the live alternatives.
 */
public interface SnapSelector {

    RouteDefinition selectSnap(@NonNull SnapCandidate mainSnappedFix, @NonNull List<SnapCandidate> snaps);

    void reset();
}
