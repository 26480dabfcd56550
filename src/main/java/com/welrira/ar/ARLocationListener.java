package com.welrira.ar;

import com.welrira.datamodel.GridPoint;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.services.gps.PositionListener;

/**
 * Feeds positions to the orientation model (magnetic declination) and to the view's point list
 * (distances and bearings), and enables the view once its listener accepts the fix.
 */
public final class ARLocationListener implements PositionListener {

	private final AugmentedRealityView view;

	private final OrientationSensorListener model;

	public ARLocationListener(AugmentedRealityView view, OrientationSensorListener model) {
		this.view = view;
		this.model = model;
	}

	@Override
	public final void onLocationUpdate(boolean newLocation, LocationInfo location, float distance) {
		if (location == null) {
			return;
		}
		GridPoint point = location.location;
		this.model.setLocation(point.getLatitude(), point.getLongitude());
		if (this.view.pointList != null) {
			this.view.pointList.setPosition(point);
		}
		if (!this.view.enabled && this.view.listener != null) {
			this.view.enabled = this.view.listener.checkGpsFix(true);
		}
		this.view.postInvalidate();
	}

	@Override
	public final void reset() {
	}
}
