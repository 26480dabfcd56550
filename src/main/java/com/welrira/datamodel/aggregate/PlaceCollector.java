/*
 * Map item visitor that adds each line item to a segment store and, by its name and its road
 * numbers, to two clusterers. Visiting fills the store and the clusterers. rebuild() then finishes
 * the store and refills the primary results from names and the secondary results from road
 * numbers. The getters expose these results as read-only views, and area items and positions are
 * ignored.
 */
package com.welrira.datamodel.aggregate;

import com.welrira.datamodel.maps.AreaItem;
import com.welrira.datamodel.maps.FeatureSource;
import com.welrira.datamodel.maps.ItemVisitor;
import com.welrira.datamodel.maps.LineItem;
import com.welrira.datamodel.maps.MapItem;
import com.welrira.datamodel.maps.compact.RoadCategory;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.datamodel.maps.compact.ZoomLevel;
import com.welrira.utils.StringSplitter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

class PlaceCollector implements ItemVisitor {
    final TileIdentifier source;
    private final LevelResolver index;
    protected final SegmentStore tree;
    private final List<PlaceResult> primaryResults;
    private final List<PlaceResult> secondaryResults;
    private final PlaceClusterer primaryIndex;
    private final PlaceClusterer secondaryIndex;

    PlaceCollector(TileIdentifier source, LevelResolver index) {
        this.source = source;
        this.index = index;
        this.tree = new SegmentStore();
        this.primaryResults = new ArrayList<>();
        this.secondaryResults = new ArrayList<>();
        this.primaryIndex = new PlaceClusterer();
        this.secondaryIndex = new PlaceClusterer();
    }

    /**
     * Call this once, after all items are visited: the clusterers cache lengths, and each call
     * refills the result lists. Named roads give up to 60 places (4 per cluster), and road
     * numbers up to 30 (5 per cluster).
     */
    void rebuild() {
        // The store is finished first; the clusterers learn of points only through the listeners
        // handed to the store in onMapItem.
        this.tree.finish();
        this.primaryResults.clear();
        this.secondaryResults.clear();
        this.primaryResults.addAll(this.primaryIndex.selectNearest(60, 4, 2));
        this.secondaryResults.addAll(this.secondaryIndex.selectNearest(30, 5, 4));
    }

    @Override
    public void onMapItem(MapItem item) {
        if (item instanceof LineItem) {
            LineItem path = (LineItem) item;
            // Category, both zoom levels and importance are looked up through the resolver by
            // indexes stored on the item; importance depends on this tile's level and the category
            // order.
            RoadCategory category = this.index.getCategory(path.getCategoryIndex());
            ZoomLevel from = this.index.getZoomLevel(path.getFromLevelIndex());
            ZoomLevel to = this.index.getZoomLevel(path.getToLevelIndex());
            boolean forward = path.isForward();
            int order = category.order;
            byte tileLevel = this.source.level;
            double importance = this.index.getImportance(tileLevel, order);
            int turnRestrictions = path.getStartFlags() != 0 ? 1 : 0;
            int turnMandatory = path.getEndFlags() != 0 ? 1 : 0;
            int turnType;
            // only on detailed tiles, and only where exactly one of the two flags is set
            if ((tileLevel > 14 || order > 2 && tileLevel > 12) && turnRestrictions != turnMandatory) {
                // Only the end flag set gives 3, only the start flag set gives 1. Level 13
                // qualifies for order 3 and above, while order 2 or less needs level 15.
                turnType = turnMandatory != 0 ? 3 : 1;
            } else {
                turnType = 0;
            }

            LineShape shape = new LineShape(path.getPoints());
            int rank = path.getRank();
            int layer = path.getLayer();

            PointListener secondaryListener = null;
            String roadNumbers = path.getRoadNumbers();
            if (roadNumbers != null) {
                // Road numbers split on '/' are trimmed and empty parts dropped, so " A1 / / B2"
                // becomes "A1/B2"; if nothing remains, no secondary segment is made.
                StringBuilder joined = new StringBuilder();
                String[] parts = StringSplitter.split(roadNumbers, '/');

                for (String element : parts) {
                    String trimmed = element.trim();
                    if (trimmed.length() > 0) {
                        if (joined.length() > 0) {
                            joined.append('/');
                        }

                        joined.append(trimmed);
                    }
                }

                if (joined.length() > 0) {
                    secondaryListener = this.secondaryIndex.addSegment(joined.toString(), order, 0.2F);
                }
            }

            PointListener primaryListener = null;
            String name = path.getName();
            String trimmedName;
            if (name != null && (trimmedName = name.trim()).length() > 0) {
                // Names go to the primary clusterer with weight 0.6 and road numbers to the
                // secondary one with 0.2; both use the category order as the segment ordinal.
                primaryListener = this.primaryIndex.addSegment(trimmedName, order, 0.6F);
            }

            // For a backward item the two zoom levels swap places. The listeners go along with the
            // shape, and the clusterers only learn of points passed to those listeners.
            this.tree.add(this.source, shape, category, forward ? from : to, forward ? to : from, rank, layer, importance, secondaryListener, primaryListener, (byte)turnType, 0);
        }

    }

    @Override
    public void onAreaItem(AreaItem region) {
    }

    @Override
    public void onPosition(FeatureSource marker) {
    }

    public Collection<PlaceResult> getPrimaryResults() {
        // The views are live, so they show whatever the latest rebuild() put into the lists.
        return Collections.unmodifiableCollection(this.primaryResults);
    }

    public final Collection<PlaceResult> getSecondaryResults() {
        return Collections.unmodifiableCollection(this.secondaryResults);
    }
}
