/*
 * Sorts map objects into per-tile buckets keyed by TileIdentifier, so each tile on several zoom
 * levels knows which route pins and icon objects fall inside it. Callers add favorites or route
 * markers, and insert files each one into a bucket's routes or objects list through one of two
 * collectors. Every tile key it touches is also recorded in touchedKeys. clearAll resets both
 * structures together, and setContext supplies the icon atlas and map space that subclasses read.
 */
package com.welrira.opengl;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.aggregate.model.IconObject;
import com.welrira.datamodel.aggregate.PlaceFactory;
import com.welrira.datamodel.aggregate.model.SelectablePlace;
import com.welrira.datamodel.maps.AreaItem;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.PlaceDescriptor;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.ui.IconResolver;
import com.welrira.ui.graphics.icons.IconStoreKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

abstract class ObjectCache {

    /**
     * Bucket lists start as the shared immutable empty list, and a collector swaps in a real list
     * on the first add, so buckets that never receive items allocate nothing.
     */
    final static class Bucket {

        List<SelectablePlace> routes = Collections.emptyList();
        List<IconObject> objects = Collections.emptyList();

        @SuppressWarnings("unused")
        private List<AreaItem> ranges = Collections.emptyList();
    }

    private interface Collector<T> {

        void add(Bucket bucket, T object);
    }

    final Map<TileIdentifier, Bucket> buckets;
    final Set<TileIdentifier> touchedKeys;

    private final static Collector<SelectablePlace> routeCollector = new Collector<SelectablePlace>() {
        @Override
        public final void add(Bucket bucket, SelectablePlace item) {
            // Adding to the immutable empty list would throw, so the first route replaces it with
            // a small ArrayList.
            if (bucket.routes.isEmpty()) {
                bucket.routes = new ArrayList<SelectablePlace>(3);
            }

            bucket.routes.add(item);
        }
    };

    private final static Collector<IconObject> objectCollector = new Collector<IconObject>() {
        @Override
        public final void add(Bucket bucket, IconObject item) {
            // Same lazy replacement as for routes, here for icon objects.
            if (bucket.objects.isEmpty()) {
                bucket.objects = new ArrayList<IconObject>(3);
            }

            bucket.objects.add(item);
        }
    };

    protected final IconResolver view;

    MapSpace mapSpace;
    IconAtlas glContext;

    ObjectCache(IconResolver resolver) {
        this.view = resolver;
        this.buckets = new HashMap<TileIdentifier, Bucket>();
        this.touchedKeys = new HashSet<TileIdentifier>();
    }

    final void setContext(IconAtlas ctx, MapSpace view) {
        this.glContext = ctx;
        this.mapSpace = view;
    }

    protected final void clearAll() {
        buckets.clear();
        touchedKeys.clear();
    }

    protected final void addRoute(SelectablePlace routePointMarker) {
        insert(routeCollector, routePointMarker, routePointMarker.getPlace().getLocation());
    }


    protected final void addObject(FavoriteLocation fl) {
        Waypoint waypoint = fl.location;
        // A labelled favorite becomes a flag pin, a place with a descriptor becomes a category
        // icon object, and anything else becomes a pin with the resolver's icon code.
        if (fl.label != null) {
            addRoute(PlaceFactory.createSelectable(waypoint, R.drawable.flag));
        } else if (waypoint.location instanceof PlaceDescriptor) {
            IconObject icon = new IconObject(PlaceFactory.wrap(waypoint), IconStoreKind.PLACE_CATEGORY, waypoint.getPlace().categoryId);
            insert(objectCollector, icon, icon.place.getLocation());
        } else {
            addRoute(PlaceFactory.createSelectable(waypoint, view.iconCodeOf(waypoint)));
        }
    }

    // Registers the item in the tile containing it on every even zoom level from 16 down to 4.
    private <T> void insert(Collector<T> collector, T item, GeoPoint point) {
        for (byte level = 16; level > 3; level -= 2) {
            TileIdentifier key = TileIdentifier.fromPoint(level, point);
            Bucket bucket = buckets.get(key);
            if (bucket == null) {
                buckets.put(key, bucket = new Bucket());
            }

            collector.add(bucket, item);
            // Every level's key is recorded whether or not its bucket is new, so each inserted
            // item touches seven keys (levels 16, 14, 12, 10, 8, 6, 4).
            touchedKeys.add(key);
        }
    }
}
