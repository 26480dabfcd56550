/*
 * Decides, for each drawable pinpoint, which of four corner placements of its label rectangle
 * around its projected screen point can be used. Every drawable item is first projected into a
 * footprint with a radius and centre. Each candidate rectangle is then tested in stages: wholly
 * inside the viewport, overlap with the candidates of nearby footprints, and, for items that are
 * not fixed, a viewport visitor run over the route snapshot. Results are kept per item and per
 * variant in a map rebuilt on every call. setCamera must be called before computeHazes, because
 * projection and the viewport both come from the camera.
 */
package com.welrira.opengl;

import android.graphics.Point;
import android.graphics.Rect;

import com.welrira.datamodel.GeoPoint;
import com.welrira.opengl.haze.HazeFootprint;
import com.welrira.opengl.haze.PinpointItem;
import com.welrira.opengl.haze.PositionResolver;
import com.welrira.opengl.haze.RouteSnapshot;
import com.welrira.utils.geometry.RectOverlapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HazeLayoutCalculator implements PositionResolver {
    private final RectOverlapper collisionChecker;
    private final ViewportRectVisitor placementCalculator;
    /**
     * Replaced at the start of each computeHazes and returned to the caller, so the caller holds
     * that map until the next call builds a new one.
     */
    private Map<PinpointItem, Map<EHazeVariant, VariantSpec>> hazeResults;
    private Camera camera;
    /**
     * Screen rectangle from 0,0 to the projection's width and height.
     */
    private Rect viewport;

    public HazeLayoutCalculator(RectOverlapper collisionChecker, ViewportRectVisitor placementCalculator) {
        super();
        this.collisionChecker = collisionChecker;
        this.placementCalculator = placementCalculator;
    }

    @Override
    public final Map<PinpointItem, Map<EHazeVariant, VariantSpec>> computeHazes(List<PinpointItem> allHazeInfo, RouteSnapshot routeSnapshot) {
        long start = System.currentTimeMillis();
        this.hazeResults = new HashMap<>();
        // Footprints are built first from the drawable items only. The reset then gives every
        // item, drawable or not, an empty variant map, so the lookups below always find an entry
        // for the item.
        List<HazeFootprint> allBillboards = this.buildBillboards(allHazeInfo);
        this.resetHazeResults(allHazeInfo);
        Object[] timingArgs;

        for (PinpointItem indexedHaze : allHazeInfo) {
            // Items not live in view, or without a position, are skipped and keep an empty result
            // map.
            if (hasDrawableHaze(indexedHaze)) {
                GeoPoint hazePoint = indexedHaze.getPosition();
                Rect hazeSize = indexedHaze.getDimensions();
                // Matched by identity against footprints built from this same list with the same
                // filter.
                HazeFootprint processedBillboard = findBillboardFor(indexedHaze, allBillboards);
                List<HazeFootprint> neighbours = findNeighbours(processedBillboard, allBillboards);

                for (Map.Entry<EHazeVariant, Rect> variantRect : computeVariantRects(hazePoint, hazeSize).entrySet()) {
                    EHazeVariant haze = variantRect.getKey();
                    Rect variant = variantRect.getValue();
                    long variantStart = System.currentTimeMillis();
                    // A variant that needs no further work is one that lies wholly inside the
                    // viewport.
                    boolean fits = this.collisionChecker.isFullyCovered(this.viewport, variant);
                    (this.hazeResults.get(indexedHaze)).put(haze, new VariantSpec(fits));
                    timingArgs = new Object[]{System.currentTimeMillis() - variantStart};
                    // Later stages run only while the variant is neither fitting nor placed. A
                    // rectangle wholly inside the viewport needs no overlap or placement work.
                    if (!this.isVariantResolved(indexedHaze, haze)) {
                        long overlapStart = System.currentTimeMillis();
                        this.markOverlaps(variant, haze, indexedHaze, neighbours);
                        timingArgs = new Object[]{System.currentTimeMillis() - overlapStart};
                        if (!this.isVariantResolved(indexedHaze, haze)) {
                            long placementStart = System.currentTimeMillis();
                            // Fixed items are never moved, so their unresolved variants stay
                            // unplaced.
                            if (!indexedHaze.getRouteInfo().isFixed()) {
                                this.placementCalculator.setViewport(variant, this.camera);
                                routeSnapshot.accept(this.placementCalculator);
                                // The variant counts as placed only when the visitor reports a
                                // change after walking the snapshot.
                                if (this.placementCalculator.changed) {
                                    this.hazeResults.get(indexedHaze).get(haze).placed = true;
                                }
                            }

                            timingArgs = new Object[]{System.currentTimeMillis() - placementStart};
                        }
                    }
                }
            }
        }

        timingArgs = new Object[]{System.currentTimeMillis() - start};
        return this.hazeResults;
    }

    @Override
    public final void setCamera(Camera camera) {
        this.camera = camera;
        // Recomputed with every camera change, so the viewport always matches the current
        // projection size.
        this.viewport = new Rect(0, 0, camera.projection.width, camera.projection.height);
    }

    private boolean isVariantResolved(PinpointItem haze, EHazeVariant variant) {
        // Both get calls assume computeHazes has already stored a spec for this item and variant.
        return ((this.hazeResults.get(haze)).get(variant)).fits || ((this.hazeResults.get(haze)).get(variant)).placed;
    }

    private static boolean hasDrawableHaze(PinpointItem processedHazeInfo) {
        return processedHazeInfo.getState() != HazeState.LIVE_NOT_IN_VIEW && processedHazeInfo.getPosition() != null;
    }

    private List<HazeFootprint> buildBillboards(List<PinpointItem> hazesToDisplay) {
        final List<HazeFootprint> allBillboards = new ArrayList<>();

        for (PinpointItem haze : hazesToDisplay) {
            if (hasDrawableHaze(haze)) {
                // The radius is the diagonal of the item's rectangle as given by the checker, and
                // the centre is the item's camera-projected screen point.
                float iconRadius = this.collisionChecker.diagonal(haze.getDimensions());
                Point iconCenter = new Point();
                this.camera.projectToPoint(haze.getPosition(), iconCenter);
                Map<EHazeVariant, Rect> possibleLayouts = computeVariantRects(haze.getPosition(), haze.getDimensions());
                HazeFootprint processedIconInfo = new HazeFootprint(iconRadius, iconCenter, possibleLayouts, haze);
                allBillboards.add(processedIconInfo);
            }
        }

        return allBillboards;
    }

    private void resetHazeResults(List<PinpointItem> hazesToDisplay) {
        this.hazeResults.clear();

        for (PinpointItem haze : hazesToDisplay) {
            // Capacity 4 fits one spec for each of the four corner variants.
            this.hazeResults.put(haze, new HashMap<>(4));
        }
    }

    private static HazeFootprint findBillboardFor(PinpointItem haze, List<HazeFootprint> allBillboards) {
        for (HazeFootprint billboard : allBillboards) {
            if (billboard.getItem() == haze) {
                return billboard;
            }
        }

        return null;
    }

    /**
     * Two footprints are neighbours when their circles overlap strictly. Squared centre distance
     * is compared with the squared radius sum. Example: radii 10 and 15 with centres 20 and 15
     * apart give 400 + 225 = 625, which is not below 625, so they are not neighbours. The
     * footprint itself is excluded by identity.
     */
    private static List<HazeFootprint> findNeighbours(HazeFootprint processedIconInfo, List<HazeFootprint> allBillboards) {
        List<HazeFootprint> neighbours = new ArrayList<>();
        float iconRadius = processedIconInfo.getRadius();
        Point iconCenter = processedIconInfo.getCenter();

        for (HazeFootprint neighbourIconInfo : allBillboards) {
            if (neighbourIconInfo != processedIconInfo) {
                float radiusPowerSum = (float) Math.pow(neighbourIconInfo.getRadius() + iconRadius, 2.0D);
                Point neighbourCenter = neighbourIconInfo.getCenter();
                float deltaXPower = (float) Math.abs(iconCenter.x - neighbourCenter.x);
                float deltaYPower = (float) Math.abs(iconCenter.y - neighbourCenter.y);
                if (deltaXPower * deltaXPower + deltaYPower * deltaYPower < radiusPowerSum) {
                    neighbours.add(neighbourIconInfo);
                }
            }
        }

        return neighbours;
    }

    /**
     * Each rectangle has one corner on the projected point. Example: point (100, 50) and size 40
     * by 20 give TOP_LEFT (60, 30, 100, 50) and BOTTOM_RIGHT (100, 50, 140, 70).
     */
    private Map<EHazeVariant, Rect> computeVariantRects(GeoPoint hazeLocation, Rect hazeRect) {
        Point hazeGlobal = new Point();
        this.camera.projectToPoint(hazeLocation, hazeGlobal);
        Map<EHazeVariant, Rect> proposedRects = new HashMap<>();
        proposedRects.put(EHazeVariant.TOP_LEFT, new Rect(hazeGlobal.x - hazeRect.width(), hazeGlobal.y - hazeRect.height(), hazeGlobal.x, hazeGlobal.y));
        proposedRects.put(EHazeVariant.TOP_RIGHT, new Rect(hazeGlobal.x, hazeGlobal.y - hazeRect.height(), hazeGlobal.x + hazeRect.width(), hazeGlobal.y));
        proposedRects.put(EHazeVariant.BOTTOM_LEFT, new Rect(hazeGlobal.x - hazeRect.width(), hazeGlobal.y, hazeGlobal.x, hazeGlobal.y + hazeRect.height()));
        proposedRects.put(EHazeVariant.BOTTOM_RIGHT, new Rect(hazeGlobal.x, hazeGlobal.y, hazeGlobal.x + hazeRect.width(), hazeGlobal.y + hazeRect.height()));
        return proposedRects;
    }

    /**
     * Every variant of every neighbour is tested, not just one, so a single neighbour can add up
     * to four conflicts. The conflict list is created only on the first overlap and stays null
     * otherwise.
     */
    private void markOverlaps(Rect variantRect, EHazeVariant variant, PinpointItem haze, List<HazeFootprint> neighbours) {
        for (HazeFootprint neighbour : neighbours) {
            for (Map.Entry<EHazeVariant, Rect> neighbourEntry : neighbour.getVariantRects().entrySet()) {
                EHazeVariant neighbourVariant = neighbourEntry.getKey();
                Rect neighbourRect = neighbourEntry.getValue();
                boolean overlaps = this.collisionChecker.intersects(variantRect, neighbourRect);
                VariantSpec spec = (this.hazeResults.get(haze)).get(variant);
                if (overlaps) {
                    spec.overlapped = true;
                    List<VariantConflict> conflicts = spec.conflicts;
                    if (conflicts == null) {
                        conflicts = new ArrayList<>();
                        spec.conflicts = conflicts;
                    }

                    conflicts.add(new VariantConflict(neighbour.getItem().getPosition(), neighbourVariant));
                }
            }
        }
    }
}
