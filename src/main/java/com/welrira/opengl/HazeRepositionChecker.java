/*
 * Filters the labels shown along routes by marking those that need a new position rather than
 * removing them. Each filter call computes screen rects for the labels through the layouter and
 * then runs a fixed series of checks. These cover route visibility against the listener's four
 * corners, a pending activity change, rects leaving the screen, overlapping rects and rects
 * crossed by route geometry in the snapshot. A label set to LIVE_NOT_IN_VIEW or INVALID_POSITION
 * is skipped by the checks after updateLiveState. The camera and listener come from setters before
 * filtering, and on success the same list is returned.
 */
package com.welrira.opengl;

import android.graphics.Rect;

import com.welrira.opengl.haze.LabelFilter;
import com.welrira.opengl.haze.LabelRectProvider;
import com.welrira.opengl.haze.PinpointItem;
import com.welrira.opengl.haze.RenderSettings;
import com.welrira.opengl.haze.RouteSnapshot;
import com.welrira.services.core.PerfStats;
import com.welrira.utils.geometry.RectOverlapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class HazeRepositionChecker implements LabelFilter {

    private final LabelRectProvider layouter;
    private final ViewportRectVisitor viewportVisitor;
    private final SegmentHitVisitor segmentVisitor;
    private final RectOverlapper collisionChecker;
    /**
     * Set through setCamera; filter reads it for the screen size and the label rects, so it must
     * be set before the first filter call.
     */
    private Camera camera;
    /**
     * Screen rect of each label for the current pass, rebuilt on every filter call.
     */
    private HashMap<PinpointItem, Rect> rectCache;
    private Rect viewRect;
    private RenderSettings repositionListener;
    private boolean active;
    /**
     * Set when setActive changes the flag, and cleared once checkFlagged has acted on it.
     */
    private boolean dirty;

    public HazeRepositionChecker(RectOverlapper collisionChecker, LabelRectProvider layouter, ViewportRectVisitor viewportVisitor, SegmentHitVisitor segmentVisitor) {
        this.layouter = layouter;
        this.collisionChecker = collisionChecker;
        this.viewportVisitor = viewportVisitor;
        this.segmentVisitor = segmentVisitor;
    }

    /**
     * Returns the input list with label states updated in place.
     */
    @Override
    public List<PinpointItem> filter(List<PinpointItem> filteredLabels, RouteSnapshot snapshot) {
        try {
            // Null input yields a new empty list rather than null.
            if(filteredLabels == null) {
                return new ArrayList<>();
            }

            HazeLog.logStartTest();
            viewRect = new Rect(0, 0, camera.projection.width, camera.projection.height);

            // Rects are computed before any state changes, so every later check sees the same
            // layout.
            rectCache = this.layouter.computeRects(filteredLabels, camera);
            // Each check after this one skips labels that are already settled, so a label is
            // flagged by the first check that hits it.
            updateLiveState(filteredLabels);
            checkFlagged(filteredLabels);
            checkRects(filteredLabels);
            checkOverlaps(filteredLabels);
            checkVisibility(filteredLabels, snapshot);

            PerfStats.getInstance().hazeCheckCount++;

        } catch(Exception error) {
            new StringBuilder("kvt --> [HazeRepositionNeededNotifier] ").append(error.getMessage());

            error.printStackTrace();
            return new ArrayList<>();
        }

        return filteredLabels;
    }

    @Override
    public void setListener(RenderSettings listener) {
        this.repositionListener = listener;
    }

    @Override
    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    @Override
    public void setActive(boolean active) {
        // Only a real change marks the checker dirty; setting the same value again does nothing.
        if(this.active != active) {
            dirty = true;
        }

        this.active = active;
    }

    /**
     * A null quality or a null position is replaced with placeholder text.
     */
    private static void logRoutes(PinpointItem... items) {
        for(PinpointItem pinpoint : items) {
            new StringBuilder("mlr --> route: [rt]: ").append(pinpoint.getRouteInfo().getRouteId().id)
                    .append(", [q]: ").append(pinpoint.getRouteInfo().getQuality() != null ? pinpoint.getRouteInfo().getQuality() : "quality is null")
                    .append(", [position]: ").append(pinpoint.getPosition() != null ? pinpoint.getPosition().getLatitude() + ", " + pinpoint.getPosition().getLongitude() : "null pinpoint")
                    .append(", [variant]: ").append(pinpoint.getVariant());
        }
    }

    private void updateLiveState(List<PinpointItem> filteredLabels) {
        for(PinpointItem label : filteredLabels) {
            // The four corners come from the listener, which must be set before filter runs.
            List sources = new ArrayList<>();
            sources.add(repositionListener.getCornerA());
            sources.add(repositionListener.getCornerB());
            sources.add(repositionListener.getCornerC());
            sources.add(repositionListener.getCornerD());
            PointSet route = new PointSet<>(sources);
            // The shared visitor's coordinate builder is reset each time, so its bounding box
            // covers only these four corners.
            this.segmentVisitor.segments.reset();
            this.segmentVisitor.pending = route;

            label.getRouteInfo().getTree().accept(segmentVisitor);

            // A route that misses the corner area takes the label out of view and clears its
            // position.
            if(!segmentVisitor.visible) {
                label.setState(HazeState.LIVE_NOT_IN_VIEW);
                label.setPosition(null);

                HazeLog.logLiveOutgoing(label);
                logRoutes(label);
            } else if (label.getState() == HazeState.LIVE_NOT_IN_VIEW) {
                label.setState(HazeState.INVALID_POSITION);
                label.setPosition(null);

                HazeLog.logLiveBack(label);
                logRoutes(label);
            }
        }
        
    }

    private void checkFlagged(List<PinpointItem> filteredLabels) {
        // After an activity change, every label not already settled is invalidated once, and then
        // the flag is cleared.
        if(dirty) {
            for (PinpointItem label : filteredLabels) {
                if(!isSettled(label)) {
                    label.setState(HazeState.INVALID_POSITION);
                    HazeLog.logCameraModeChange(label);
                    logRoutes(label);
                }
            }

            dirty = false;
        }
    }

    private void checkRects(List<PinpointItem> filteredLabels) {
        for (PinpointItem label : filteredLabels) {
            if(!isSettled(label)) {
                // Labels without a cached rect are skipped; a rect not fully covered by the screen
                // rect invalidates the label.
                if(rectCache.get(label) != null)
                    if (!collisionChecker.isFullyCovered(viewRect, rectCache.get(label))) {
                        label.setState(HazeState.INVALID_POSITION);

                        HazeLog.logLiveOutsideViewport(label);
                        logRoutes(label);
                    }
            }
        }
    }

    private void checkOverlaps(List<PinpointItem> filteredLabels) {
        for (PinpointItem primaryLabel : filteredLabels) {
            if(!isSettled(primaryLabel)) {
                // Compares each pair of unsettled labels that have rects, skipping a label against
                // itself, and invalidates both members of an overlapping pair. For three mutually
                // overlapping labels A, B and C, the pass with A as the primary label marks all
                // three.
                for (PinpointItem secondaryLabel : filteredLabels) {
                    if(!isSettled(secondaryLabel) && rectCache.get(secondaryLabel) != null && rectCache.get(primaryLabel) != null)
                        if (primaryLabel != secondaryLabel && collisionChecker.intersects(rectCache.get(primaryLabel), rectCache.get(secondaryLabel))) {
                            primaryLabel.setState(HazeState.INVALID_POSITION);
                            secondaryLabel.setState(HazeState.INVALID_POSITION);

                            HazeLog.logOverlap(primaryLabel, secondaryLabel);
                            logRoutes(primaryLabel, secondaryLabel);
                        }
                }
            }
        }
    }

    private void checkVisibility(List<PinpointItem> filteredLabels, RouteSnapshot snapshot) {
        HazeLog.logCheckIntersect();

        List<Rect> routeRectCache = new ArrayList<>();

        for(PinpointItem label : filteredLabels) {
            // Only labels that are unsettled, have a position and a variant, and whose route is
            // not excluded are tested.
            if(!isSettled(label) && label.getPosition() != null && label.getVariant() != null) {
                if(!label.getRouteInfo().isExcluded()) {
                    routeRectCache.add(rectCache.get(label));
                    // The visitor maps this label's screen rect to a geographic quadrilateral and
                    // reports whether any route segment in the snapshot crosses it.
                    viewportVisitor.setViewport(rectCache.get(label), camera);

                    snapshot.accept(viewportVisitor);

                    if (viewportVisitor.changed) {
                        label.setState(HazeState.INVALID_POSITION);

                        HazeLog.logRouteIntersect(label);
                        logRoutes(label);
                    }
                }
            }
        }

        // The collected rects only decide whether this log line is written.
        if (!routeRectCache.isEmpty()) {
            HazeLog.logNothingAtStart();
        }
    }

    /**
     * True for the two states that the checks set, which makes later checks skip the label.
     */
    private static boolean isSettled(PinpointItem label) {
        return label.getState() == HazeState.LIVE_NOT_IN_VIEW
                || label.getState() == HazeState.INVALID_POSITION;
    }
}
