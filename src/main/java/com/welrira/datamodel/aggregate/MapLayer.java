/*
 * Gathers one tile's map objects and turns them into render layers plus label and icon lists. The
 * callbacks route area shapes to the area layer, roads to the road layer, city areas to the city
 * index, accepted points of interest to the place sampler, and route objects to the warning
 * builder; anything else goes to the base class. rebuild then derives the icon layer, city labels,
 * sampled place icons and warning icons from what has been collected. The getters reflect the data
 * only as of the last rebuild.
 */
package com.welrira.datamodel.aggregate;

import com.welrira.MathUtils;
import com.welrira.datamodel.AreaTypeID;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.AreaShape;
import com.welrira.datamodel.maps.LineObject;
import com.welrira.datamodel.maps.NamedArea;
import com.welrira.datamodel.maps.PointObject;
import com.welrira.datamodel.maps.PointOfInterest;
import com.welrira.datamodel.maps.RoadLine;
import com.welrira.datamodel.maps.RouteObjectSource;
import com.welrira.datamodel.maps.ShapeObject;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.datamodel.maps.compact.TileStyle;
import com.welrira.model.Saveable;
import com.welrira.opengl.render.IconVertex;
import com.welrira.opengl.render.RenderLayer;
import com.welrira.opengl.render.ShapeVertex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

final class MapLayer extends PlaceCollector implements TileLayers {
    private final long id;
    private final AreaLayer areaLayer;
    private final RoadLayer roadLayer;
    private final CityIndex cityIndex;
    private final PlaceSampler pointLayer;
    private final WarningBuilder warningBuilder;
    private final TileStyle mapTypeId;
    private final List<MapLabel> cityItems;
    private final List<MapIcon> staticItems;
    private final List<MapIcon> warningItems;
    /**
     * Null until the first rebuild, and replaced by a new IconLayer on each rebuild.
     */
    private RenderLayer<IconVertex> iconLayer;

    MapLayer(TileIdentifier tile, long id, TileSource source, TileStyle mapTypeId, Saveable model) {
        super(tile, source);
        final GridPoint origin = tile.getOrigin();

        this.id = id;
        this.areaLayer = new AreaLayer(source, mapTypeId, origin);
        this.roadLayer = new RoadLayer(source, mapTypeId, origin);
        this.cityIndex = new CityIndex();
        this.pointLayer = new PlaceSampler(model);
        this.warningBuilder = new WarningBuilder();
        this.mapTypeId = mapTypeId;
        this.cityItems = new ArrayList<MapLabel>();
        this.staticItems = new ArrayList<MapIcon>();
        this.warningItems = new ArrayList<MapIcon>();
    }

    @Override
    public final long getAreaId() {
        return this.id;
    }

    @Override
    public final void onMarker(PointObject region) {
        if (region instanceof NamedArea) {
            CityIndex index = this.cityIndex;
            NamedArea area = (NamedArea) region;
            // Named areas of any type other than city are dropped here rather than passed to the
            // base class.
            if (area.getTypeId() == AreaTypeID.CITY.id) {
                index.cityEntries.add(new CityIndex.CityEntry(area));
            }
        } else if (region instanceof PointOfInterest) {
            PointOfInterest point = (PointOfInterest) region;
            PlaceSampler sampler = this.pointLayer;
            // Points whose category the sampler's filter rejects are discarded.
            if (sampler.filter.accepts(point.getCategory())) {
                sampler.points.add(new PlaceSampler.PointEntry(point));
            }
        } else if (region instanceof RouteObjectSource) {
            RouteObjectSource source = (RouteObjectSource) region;
            this.warningBuilder.warnings.add(new WarningBuilder.WarningEntry(source));
        } else {
            super.onMarker(region);
        }
    }

    @Override
    public final void onEvent(LineObject event) {
        if (event instanceof RoadLine) {
            this.roadLayer.addRoad((RoadLine) event);
        } else {
            super.onEvent(event);
        }
    }

    @Override
    public final void onRegion(ShapeObject region) {
        if (region instanceof AreaShape) {
            AreaShape geometry = (AreaShape)region;
            this.areaLayer.addGeometry(geometry);
        }
        else {
            super.onRegion(region);
        }
    }

    @Override
    public final RenderLayer<ShapeVertex> getAreaLayer() {
        return this.areaLayer;
    }

    @Override
    public final RenderLayer<ShapeVertex> getRoadLayer() {
        return this.roadLayer;
    }

    @Override
    public final RenderLayer<IconVertex> getIconLayer() {
        return this.iconLayer;
    }

    @Override
    public final Collection<MapLabel> getPrimaryResults() {
        // City labels come before the base class results, in a fresh list on each call.
        Collection<MapLabel> results = new ArrayList<MapLabel>();
        results.addAll(this.cityItems);
        results.addAll(super.getPrimaryResults());
        return results;
    }

    @Override
    public final Collection<MapIcon> getWarningItems() {
        Collection<MapIcon> results = new ArrayList<MapIcon>();
        // Sampled place icons and warning icons are returned together, places first.
        results.addAll(this.staticItems);
        results.addAll(this.warningItems);
        return results;
    }

    @Override
    final void rebuild() {
        // The base class rebuilds first. The lists below are then cleared and refilled, so
        // repeated rebuilds replace results instead of adding to them, while the collected city,
        // place and warning entries are kept and read again.
        super.rebuild();

        this.iconLayer = new IconLayer(IconSet.Type.values(), this.mapTypeId);

        // At most 20 of the largest cities; big ones are written in capitals.
        List<MapLabel> cities = this.cityItems;
        CityIndex index = this.cityIndex;
        TileIdentifier tile = this.tile;
        Collection<MapLabel> labels = new ArrayList<MapLabel>();
        int remaining = 20;
        for (CityIndex.CityEntry entry : index.cityEntries) {
            // Names of size 500,000 and above are upper-cased in the default locale. Alpha is
            // (max(0, zoom - 10) / 2 + floor(log10 size)) / 6, with integer division before the
            // final divide, clamped to 0.7..1.0. At zoom 14 with size 1,000,000 this gives 8 / 6 =
            // 1.33, clamped to 1.0. At zoom 8 with size 5,000 it gives 3 / 6 = 0.5, raised to 0.7.
            RankedCity city = new RankedCity(entry.location,
                entry.size >= 500000L ? entry.name.toUpperCase(Locale.getDefault()) : entry.name,
                MathUtils.clamp((Math.max(0, tile.zoom - 10) / 2
                    + (int) Math.log10(Math.max(1L, entry.size))) / 6.0F, 0.7F, 1.0F),
                entry.size);
            labels.add(city);
            if (--remaining == 0) {
                break;
            }
        }
        cities.clear();
        cities.addAll(labels);

        this.staticItems.clear();
        this.staticItems.addAll(this.pointLayer.sample());
        warningItems.clear();
        warningItems.addAll(this.warningBuilder.buildItems());
    }
}
