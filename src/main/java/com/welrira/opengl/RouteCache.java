/*
 * Builds and caches per-tile route data. Both loaders create RouteSettings for the requested level
 * and pass the data to buildRoute, which fills the settings' collector with warnings, turns and
 * stop markers keyed by tile. buildEntry turns the resulting bundle into a RouteDataEntry with a
 * triangle mesh, lines and a render batch, and storeEntry copies that entry into the buffers.
 * Loading runs on a pool of four named threads handed to TileCache.
 */
package com.welrira.opengl;

import android.util.SparseArray;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.aggregate.tiles.MapDataCache;
import com.welrira.datamodel.aggregate.model.LevelBucket;
import com.welrira.datamodel.routing.aggregate.RouteBundle;
import com.welrira.datamodel.routing.aggregate.RouteCollector;
import com.welrira.datamodel.routing.aggregate.RouteSettings;
import com.welrira.datamodel.aggregate.TriangleMeshBuilder;
import com.welrira.datamodel.maps.compact.CompactMapEntry;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.geometry.GeoUtils;
import com.welrira.net.protocol.objects.PublicTransportStop;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.navigation.RouteSection;
import com.welrira.services.navigation.Turn;
import com.welrira.ui.IconResolver;
import com.welrira.utils.ThreadFactories;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

final class RouteCache extends TileCache<RouteBundle, RouteDataEntry> {

    private final MapDataCache geometryProvider;
    private final IconResolver iconResolver;

    private final EntryLoader<RouteDefinition, RouteBundle> fullRouteLoader = new EntryLoader<RouteDefinition, RouteBundle>() {
        @Override
        public final LevelBucket<RouteBundle> load(RouteDefinition data, byte requestedLevel, boolean prerender) {
            RouteSettings settings = newSettings(requestedLevel, prerender);
            return buildRoute(data, requestedLevel, settings);
        }
    };

    private final EntryLoader<RouteSection, RouteBundle> routeLoader = new EntryLoader<RouteSection, RouteBundle>() {
        @Override
        public final LevelBucket<RouteBundle> load(final RouteSection data, byte requestedLevel, boolean prerender) {
            RouteSettings settings = newSettings(requestedLevel, prerender);
            return buildRoute(data, requestedLevel, settings);
        }
    };


    RouteCache(RequestSource provider, MapDataCache geometryProvider, IconResolver context, GlHandler handler) {
        super(provider, handler, Executors.newFixedThreadPool(4, ThreadFactories.named("RouteCache", 4)));
        this.geometryProvider = geometryProvider;
        this.iconResolver = context;
    }

    protected final RouteSettings newSettings(byte currentLevel, boolean prerender) {
        double maxScale = this.geometryProvider.scaleFor(currentLevel, 8);
        // The objects flag is false only for a prerender at level 12 or above. For example, a
        // prerender at 14 gives false, a prerender at 10 gives true, and a normal load always
        // gives true.
        RouteSettings settings = new RouteSettings(currentLevel, maxScale, !prerender || currentLevel < 12, this.iconResolver);
        return settings;
    }

    protected final RouteCollector buildRoute(RouteSection s, byte level, RouteSettings settings) {

        // The locator is set before anything is added, from the levels the section's positioner
        // gives for this level.
        settings.setLocator(s.getPositioner().levelsFor(level));

        RouteCollector collector = settings.collector;

        // Warnings are added at every level, each under the tile that holds its location node.
        for (Waypoint warning : s.getWarnings()) {
            collector.add(TileIdentifier.fromPoint(level, warning.getLocationNode()), warning);
        }

        // Turns are added only from level 14 up, each with its map edge looked up by entryIndex,
        // and with its weight.
        if (level > 13) {
            SparseArray<Turn> turns = s.turns;
            for (int i = 0; i < turns.size(); ++i) {
                Turn turn = turns.valueAt(i);
                GeoPoint p = turn.point;
                CompactMapEntry edge = this.geometryProvider.getEntry(turn.entryIndex);
                collector.add(TileIdentifier.fromPoint(level, p), edge, p, turn.weight);
            }
        }

        PublicTransportStop[] items = s.getSegmentItems();
        for (int i = 0, length = items.length; i < length; ++i) {
            PublicTransportStop raw = items[i];
            // The tile comes from the current item's location, even when a merge moves the marker
            // to the midpoint below.
            TileIdentifier corner = TileIdentifier.fromPoint(level, raw.location);
            switch (raw.type) {
                // Types 0 and 1 become markers with a location and an action, type 2 is added as
                // it is, and other types are dropped.
                case 0:
                case 1: {
                    GeoPoint loc = raw.location;
                    List<PublicTransportStop> item = Collections.singletonList(raw);
                    short action = raw.action;

                    // kind 1 is merged with the following item unless that one has code 6
                    if (raw.type == 1 && i + 1 < length) {
                        // A type 1 stop at P followed by a stop at Q with action 4 yields one
                        // marker halfway between P and Q, with action 4 and both stops listed, and
                        // i then skips Q. The next item's type isn't checked, and a type 1 stop at
                        // the end of the array stays alone.
                        raw = items[i + 1];
                        if (raw.action != 6) {
                            action = raw.action;
                            loc = GeoUtils.interpolate(loc, raw.location, 0.50d);
                            item = Arrays.<PublicTransportStop>asList(items[i], raw);
                            ++i;
                        }
                    }

                    collector.add(corner, item, loc, action);
                    break;
                }

                case 2:
                    collector.add(corner, raw);
                    break;
                default:
                    break;
            }
        }
        return collector;
    }

    @Override
    protected final void storeEntry(RouteDataBuffers buffers, RouteDataEntry data) {
        // A null entry clears both fields.
        buffers.data = data != null ? data.tileData : null;
        buffers.markers = data;
    }

    @Override
    protected final RouteDataEntry buildEntry(final TileIdentifier identity, MapSpace view, IconAtlas context, RouteBundle bundle) {
        // The bundle's collections are passed as unmodifiable views, so later changes to the
        // bundle show through, but the entry can't modify them.
        RenderBatch batch = RenderBatch.createWithRoutes(
                identity,
                Collections.unmodifiableCollection(bundle.routeObjects),
                view,
                Collections.unmodifiableCollection(bundle.pointObjects),
                context);

        return new RouteDataEntry(
                new MeshSource(new TriangleMeshBuilder(bundle.geometry, identity)),
                Collections.unmodifiableCollection(bundle.lines),
                batch);
    }

    @Override
    protected final EntryLoader<RouteDefinition, RouteBundle> getNavigationLoader() {
        return this.fullRouteLoader;
    }

    @Override
    protected final EntryLoader<RouteSection, RouteBundle> getRouteLoader() {
        return this.routeLoader;
    }
}
