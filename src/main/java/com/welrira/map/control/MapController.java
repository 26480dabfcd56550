package com.welrira.map.control;

import com.welrira.datamodel.TileRefreshFilter;
import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.datamodel.maps.compact.TileIndexView;
import com.welrira.jobs.Job;
import com.welrira.services.map.MapWorker;
import com.welrira.services.map.TileListener;
import com.welrira.settings.PreferenceStore;
import com.welrira.ui.display.TileDisplayListener;

/**
 * Source of map layers by level. It also receives tile events and preference changes through the
 * extended listeners.
 */
public interface MapController extends TileListener, PreferenceStore.Listener {
	/**
	 * Callers pass the tile's level, as TileRenderer does when aggregating.
	 */
	TileIndexView getLayer(byte level);

	void reload();

	void addListener(TileDisplayListener listener);

	void prefetch(GeoPoint[] points, MapWorker mapWorker, int count);

	boolean applyPatch(byte[] data, BoundingBox bounds);

	Job<Void> startDownload();

	TileIndexView getDefaultLayer();

	byte getLayerType();

	void pause();

	/**
	 * Drops what the controller holds when the map turns to another one.
	 */
	void release();

	/**
	 * Stops its downloads until resume().
	 */
	void cancel();

	void resume();

	TileRefreshFilter getInfo();

	void clearCache();
}
