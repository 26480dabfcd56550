package com.welrira.opengl.haze;

import com.welrira.opengl.Camera;

import java.util.List;

/**
 * Marks the call-outs that have to be placed again, for the current camera and view area.
 */
public interface LabelFilter {

	List<PinpointItem> filter(List<PinpointItem> labels, RouteSnapshot snapshot);

	void setListener(RenderSettings listener);

	void setCamera(Camera camera);

	void setActive(boolean active);
}
