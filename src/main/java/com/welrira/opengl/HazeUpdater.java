/*
 * Places call-outs along their routes and keeps them there as the camera moves. On a projection
 * update, updateHazes walks the route of each item in INVALID_POSITION state in screen space, from
 * its split index toward its merge index. It places the item where the route first crosses a
 * circle around its anchor, and jumps to where the route re-enters the screen when that point is
 * off screen. Otherwise, it rebuilds the variant index when the set of items changed and lets the
 * VariantResolver place such items. pinIndexes remembers each placed item's segment so the next
 * walk resumes from its position. setCamera and setMapData must precede updateHazes.
 */
package com.welrira.opengl;

import android.graphics.PointF;

import com.welrira.datamodel.GeoPoint;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.opengl.haze.GeometryMatcher;
import com.welrira.opengl.haze.LabelRenderer;
import com.welrira.opengl.haze.PinpointItem;
import com.welrira.opengl.haze.RenderSettings;
import com.welrira.opengl.haze.VariantIndex;
import com.welrira.opengl.selection.AlternativeSelector;
import com.welrira.opengl.haze.VariantResolver;
import com.welrira.utils.IntPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HazeUpdater implements LabelRenderer{
    private final GeometryMatcher geometry;
    private final VariantIndex routeSource;
    private final AlternativeSelector layerManager;
    private final VariantResolver hazeBuilder;

    public HazeUpdater(GeometryMatcher geometry, VariantIndex routeSource, AlternativeSelector
            layerManager, VariantResolver hazeBuilder) {
        this.geometry = geometry;
        this.routeSource = routeSource;
        this.layerManager = layerManager;
        this.hazeBuilder = hazeBuilder;
    }

    @Override
    public final void setCamera(Camera camera) {
        this.camera = camera;
    }

    private List<PinpointItem> lastHazes;

    private Camera camera;

    @Override
    public final void setMapData(RenderSettings renderSettings) {
        this.mapData = renderSettings;
        layerManager.setListener(renderSettings);
    }

    private RenderSettings mapData;

    @Override
    public final List<PinpointItem> updateHazes(List<PinpointItem> list, boolean isProjectionUpdate) {
        long time = System.currentTimeMillis();

        if (isProjectionUpdate) {
            hazes:
            for (PinpointItem item : list) {
                if (item.getState() != HazeState.INVALID_POSITION) {
                    continue;
                }

                // Without a pin, the circle is centred on the split vertex and the walk starts at
                // the next vertex. A pinned item centres on its current position and resumes at
                // the pinned segment.
                int startSegmentIndex = item.getRouteInfo().getSplitIndexes()[0];
                PointF center = projectVertexAt(startSegmentIndex, item);
                int currentSegmentIndex = startSegmentIndex + 1;
                float reachRadius = computeRadius(currentSegmentIndex, item);

                if (this.pinIndexes.containsKey(item)) {
                    center = projectPoint(item.getPosition());
                    currentSegmentIndex = this.pinIndexes.get(item);
                    reachRadius = computeRadius(currentSegmentIndex, item);
                }

                // Walk the route until a segment crosses the circle around the center
                while (true) {
                    // Each step tests the segment from the previous point to the current vertex
                    // against the circle and takes the first intersection. A vertex projecting
                    // onto the previous point is skipped once, to avoid a zero-length segment.
                    // Reaching the merge index without a hit leaves crossing null.
                    PointF currentVertex = projectRoutePoint(item, currentSegmentIndex);
                    int endIndex = item.getRouteInfo().getMergeIndexes()[0];
                    PointF previousVertex = center;
                    Crossing crossing = null;

                    while (currentSegmentIndex <= endIndex) {
                        if (currentVertex.equals(previousVertex) && currentSegmentIndex < endIndex) {
                            currentSegmentIndex++;
                            currentVertex = projectRoutePoint(item, currentSegmentIndex);
                        }

                        List<PointF> intersections = geometry.intersect(center, reachRadius, previousVertex, currentVertex);

                        if (intersections.size() > 0) {
                            crossing = new Crossing(currentSegmentIndex, new PointF(
                                    intersections.get(0).x,
                                    intersections.get(0).y));
                            break;
                        }

                        if (currentSegmentIndex < endIndex) {
                            PointF previousVertex1 = currentVertex;
                            currentSegmentIndex++;
                            currentVertex = projectRoutePoint(item, currentSegmentIndex);
                            previousVertex = previousVertex1;
                            continue;
                        }

                        break;
                    }

                    // An on-screen crossing becomes the position, converted back to geographic
                    // coordinates, and its segment is pinned for the next update.
                    if (crossing != null) {
                        if (this.isOnScreen(crossing.point)) {
                            float screenX = crossing.point.x;
                            float screenY = crossing.point.y;
                            item.setPosition(camera.screenToGeo(screenX, screenY));
                            this.pinIndexes.put(item, crossing.segmentIndex);
                            continue hazes;
                        }

                        // Crossing is off screen: restart the search from where the route enters the viewport
                        Crossing reentryPoint = this.findReentryPoint(item, crossing);
                        if (reentryPoint != null) {
                            center = reentryPoint.point;
                            currentSegmentIndex = reentryPoint.segmentIndex;
                            reachRadius = computeRadius(currentSegmentIndex, item);
                            continue;
                        }
                    }

                    // Reached with no crossing or no re-entry: the item's position and pin are
                    // both cleared.
                    item.setPosition(null);
                    this.pinIndexes.remove(item);
                    break;
                }
            }
        } else {
            // The comparison runs before lastHazes is replaced, so it sees the previous call's
            // list.
            boolean unchanged = !this.hazesChanged(list);
            lastHazes = list;

            if (!unchanged) {
                this.routeSource.rebuildIndex(list);
            }

            for (PinpointItem item : list) {
                // Territories are looked up for every item but used only for those in
                // INVALID_POSITION.
                HashMap<IntPair, List<NetLocation>> territories = this.routeSource.variantsFor(item.getRouteInfo().getRouteId());
                if (item.getState() == HazeState.INVALID_POSITION) {
                    item.setPosition(this.hazeBuilder.calculate(territories, item, this.mapData, layerManager));
                }
            }
        }

        Object[] array = { System.currentTimeMillis() - time };
        return list;
    }

    /**
     * Changed means exactly one list is null, the sizes differ, or some item of list is missing
     * from lastHazes by equals. Both null counts as unchanged, and so does a reorder of the same
     * items, so no index rebuild follows.
     */
    private boolean hazesChanged(List<PinpointItem> list) {
        boolean changed = false;
        if (lastHazes != null || list != null) {
            if (lastHazes != null && list != null) {
                changed = list.size() != lastHazes.size();
                if (!changed) {
                    for (PinpointItem item : list) {
                        if (!lastHazes.contains(item)) {
                            changed = true;
                            break;
                        }
                    }
                }
            } else {
                changed = true;
            }
        }
        return changed;
    }

    /**
     * X must lie strictly inside the width. Y must lie below the height and above a bound derived
     * from camera.zoom, truncated to int. Example: height 1000 and zoom 0 give a bound of 1000 -
     * 500 = 500, so only the lower half counts; zoom 1 gives 0, the full height.
     */
    private boolean isOnScreen(PointF point) {
        boolean result = false;

        if (0f < point.x && point.x < camera.projection.width) {
            if ((int) (camera.projection.height - camera.projection.height * ((1f + camera.zoom) / 2f))
                    < point.y && point.y < camera.projection.height) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Both route helpers index the route tree root's points and return a fresh PointF in screen
     * coordinates; the index must be inside the point list.
     */
    private PointF projectVertexAt(int segmentIndex, PinpointItem haze) {
        return projectPoint(haze.getRouteInfo().getTree().root.getPoints().get(segmentIndex));
    }

    private PointF projectPoint(GeoPoint point) {
        return new PointF(camera.getScreenPoint(point));
    }

    private PointF projectRoutePoint(PinpointItem haze, int segmentIdx) {
        return new PointF(camera.getScreenPoint(haze.getRouteInfo().getTree().root.getPoints().get(segmentIdx)));
    }

    /**
     * The radius is a share of the shorter screen side: 10% for the first segment after the split
     * vertex, 8% otherwise. Example: a 1080 × 1920 projection gives 108 px for segment split + 1
     * and 86.4 px later.
     */
    private float computeRadius(int segmentIndex, PinpointItem item) {
        int anchorIndex = item.getRouteInfo().getSplitIndexes()[0];
        return (camera.projection.width < camera.projection.height
                ? camera.projection.width : camera.projection.height) * (segmentIndex - 1 == anchorIndex ? .1f : .08f);
    }

    /**
     * Scans from the crossing's segment to the merge index for the first vertex that is on screen
     * while its predecessor is not, then asks the selector for a point from there. A null answer
     * moves the scan on; no match returns null.
     */
    private Crossing findReentryPoint(PinpointItem item, Crossing start) {
        int endIndex = item.getRouteInfo().getMergeIndexes()[0];
        int newIndex = start.segmentIndex;

        PointF newVertex;
        while (newIndex <= endIndex) {
            PointF currentVertex = projectVertexAt(newIndex, item);
            newVertex = newIndex > 0 ? projectVertexAt(newIndex - 1, item) : null;
            if (newVertex != null && !isOnScreen(newVertex)
                    && isOnScreen(currentVertex)) {
                RouteSearchResult best = layerManager.selectBest(newIndex - 1,
                        new ArrayList<GeoPoint>(item.getRouteInfo().getTree().root.getPoints()),
                        item.getRouteInfo().getTree());
                if (best != null) {
                    return new Crossing(newIndex, projectPoint(best.points.get(0)));
                }
            }

            newIndex++;
        }
        return null;
    }

    /**
     * Keyed by the item through equals and hashCode. An entry is added when an item is placed and
     * removed when placement fails.
     */
    private final Map<PinpointItem, Integer> pinIndexes = new HashMap<>();

    @Override
    public final void clear() {
        this.pinIndexes.clear();
    }

    /**
     * segmentIndex is the vertex ending the segment where the point was found.
     */
    public final static class Crossing {
        public final int segmentIndex;
        public final PointF point;

        public Crossing(int segmentIndex, PointF point) {
            this.segmentIndex = segmentIndex;
            this.point = point;
        }
    }
}
