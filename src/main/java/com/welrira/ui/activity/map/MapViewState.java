package com.welrira.ui.activity.map;

import android.os.Bundle;

import com.welrira.net.protocol.objects.FavoriteLocation;

/**
 * What the map screen keeps across a recreation (see MapViewActivity.onSaveInstanceState): the
 * launch params (the defaults for a bare action intent), the current mode's name, the camera and
 * the route download flag. A route mode starts tracking the position; other modes track unless
 * the launch gave a center to show.
 */
public final class MapViewState {

	final MapViewParams params;
	/** True until the first mode application has run through; it then turns false. */
	boolean onceOnly = true;
	public boolean tracking;
	public float zoom;
	Bundle controllerState;
	boolean routeDownloadScheduled;
	boolean omitLocalization;
	String mapMode;
	/** Replaces the launch action for later mode decisions once set. */
	String actionOverride;
	FavoriteLocation selectedLocation;

	MapViewState(MapViewParams params, boolean routeMode, String mapMode) {
		this.params = params != null ? params : new MapViewParamsBuilder().build();
		this.mapMode = mapMode;
		this.zoom = this.params.zoom;
		this.tracking = routeMode || this.params.center == null;
	}
}
