package com.welrira.ui.navigator;

import com.welrira.services.navigation.RouteDefinition;
import com.welrira.ui.event.LocationFixListener;
import com.welrira.ui.location.LocationFix;
import com.welrira.ui.model.AverageSpeedModel;
import com.welrira.ui.warnings.WarningPair;

import java.util.Collection;

/**
 * Listener that carries the average speed model; the location controller fills the model from
 * the section control the fix lies in. The checkpoint is cleared when the updates stop.
 */
public final class AverageSpeedListener implements LocationFixListener {
	public final AverageSpeedModel speedModel;

	public AverageSpeedListener(AverageSpeedModel speedModel) {
		this.speedModel = speedModel;
	}

	@Override
	public void onLocationFix(LocationFix locationFix, RouteDefinition route, Collection<WarningPair> warnings) {
	}

	@Override
	public void onStopped() {
		this.speedModel.setCheckpoint(null);
	}
}
