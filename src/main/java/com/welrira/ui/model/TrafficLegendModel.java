/*
 * Observable state for the traffic legend: visibility, day or night colour choice, and the sorted
 * legend points taken from a CompactMapCache. The model registers on the cache in its constructor
 * and refetches the points and notifies on every cache change.
 */
package com.welrira.ui.model;

import com.welrira.services.CompactMapCache;
import com.welrira.services.MapPoint;
import com.welrira.ui.event.ModelChangeListener;

import java.util.List;

public final class TrafficLegendModel extends ObservableModel
		implements ModelChangeListener {

	/**
	 * Is legend visible?
	 */
	public boolean visible;
	
	/**
	 * Use night mode color set? 
	 */
	boolean nightMode;

	/**
	 * Legend entries currently shown.
	 */
	List<MapPoint> legendEntries;

	public TrafficLegendModel(CompactMapCache compactMapCache) {
		compactMapCache.addListener(this);
		legendEntries = compactMapCache.getSortedPoints();
	}

	public final void setVisible(boolean visible) {
		// Both setters notify only on an actual change, so repeating a value triggers no rebind.
		if (this.visible != visible) {
			this.visible = visible;
			notifyListeners();
		}
	}

	public final void setNightMode(boolean nightMode) {
		if (this.nightMode != nightMode) {
			this.nightMode = nightMode;
			notifyListeners();
		}
	}

	@Override
	public final void onModelChanged(ObservableModel source) {
		// The cast relies on this model being registered only on a CompactMapCache, as the
		// constructor does.
		CompactMapCache compactMapCache = (CompactMapCache)source;
		legendEntries = compactMapCache.getSortedPoints();
		notifyListeners();
	}

}
