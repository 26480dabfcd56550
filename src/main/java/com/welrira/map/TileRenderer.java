package com.welrira.map;

import com.welrira.datamodel.aggregate.tile.AggregatedTile;
import com.welrira.datamodel.aggregate.tile.MapStyle;
import com.welrira.datamodel.aggregate.tile.TileAggregator;
import com.welrira.datamodel.maps.compact.Tile;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.datamodel.maps.TileIndex;
import com.welrira.map.control.GlUploader;
import com.welrira.map.control.MapController;
import com.welrira.map.control.RenderSettings;
import com.welrira.map.control.TileFailureListener;
import com.welrira.map.control.TileLoadParams;
import com.welrira.map.control.TileRenderCallback;
import com.welrira.opengl.GlRenderer;
import com.welrira.opengl.GlSurface;
import com.welrira.opengl.MapLayerSet;
import com.welrira.opengl.MapTile;
import com.welrira.opengl.ShieldAtlas;
import com.welrira.services.core.SettingsManager;

import javax.inject.Named;

/**
 * Turns a loaded tile into render-ready GL data. Cancellation is checked around the costly steps;
 * a cancelled tile is reported to failureListener and never reaches renderCallback.
 */
public final class TileRenderer implements GlUploader {
    private final GlRenderer glRenderer;
    private final MapStyle mapStyle;
    private final TileIndex tileIndex;
    private final ShieldAtlas textureStore;
    private final RenderSettings renderSettings;
    private final MapController mapController;
    private final SettingsManager settings;
    private final GlSurface glSurface;

    public TileRenderer(GlRenderer glRenderer, MapStyle mapStyle, TileIndex tileIndex, ShieldAtlas textureStore, RenderSettings renderSettings, @Named("regular") MapController mapController, SettingsManager settings, GlSurface glSurface) {
        this.glRenderer = glRenderer;
        this.mapStyle = mapStyle;
        this.tileIndex = tileIndex;
        this.textureStore = textureStore;
        this.renderSettings = renderSettings;
        this.mapController = mapController;
        this.settings = settings;
        this.glSurface = glSurface;
    }

    @Override
    public final void uploadTile(Tile tile, TileRenderCallback renderCallback, TileLoadParams cancelSignal, TileFailureListener failureListener) {
    	MapTile mapTile = new MapTile(tile.identifier);
        TileIdentifier tileIdentifier = tile.identifier;
        // The tile's timestamp is passed to aggregation as its version.
        long version = tile.timestamp;

		// Checked before aggregation, so a tile cancelled while queued costs no work.
		if (cancelSignal.isCancelled()) {
			failureListener.onFailure(tileIdentifier);
			return;
		}

        // Prepare tile data
		AggregatedTile aggregatedMapTile = TileAggregator.aggregate(this.mapController.getLayer(mapTile.tileId.level), version, this.mapStyle, this.tileIndex, tile.identifier, this.settings.categoryFilter.get());

		// Aggregation can take long, so cancellation is checked again before building GL data.
		if (cancelSignal.isCancelled()) {
			failureListener.onFailure(tileIdentifier);
			return;
		}

		if (cancelSignal.isCancelled()) {
			failureListener.onFailure(tileIdentifier);
			return;
		}

		if (cancelSignal.isCancelled()) {
			failureListener.onFailure(tileIdentifier);
			return;
		}

		MapLayerSet tileData = MapLayerSet.create(mapTile, aggregatedMapTile, this.glRenderer, this.renderSettings.getPrimaryParams(), this.renderSettings.getSecondaryParams(), this.glSurface, this.textureStore);
		
		// Last check. Past this point the tile is delivered even if it is cancelled later.
		if (cancelSignal.isCancelled()) {
			failureListener.onFailure(tileIdentifier);
			return;
		}

		renderCallback.onTileRendered(mapTile, mapTile.setData(tileData));
    }
}
