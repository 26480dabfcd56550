package com.welrira.opengl.haze;

import com.welrira.opengl.Camera;
import com.welrira.services.navigation.RouteSection;

import java.util.List;

/**
 * Finds a position and a corner for each route call-out.
 */
public interface LabelPlacing {

	List<PinpointItem> updateLabels(List<PinpointItem> labels, RouteSection section, boolean fastMode);

	void setCamera(Camera camera);

	void setSettings(RenderSettings settings);
}
