package com.welrira.opengl.haze;

import com.welrira.opengl.Camera;

import java.util.List;

/**
 * Moves route call-outs along their routes so that they stay on screen, for the current camera
 * and view area.
 */
public interface LabelRenderer {
    void setCamera(Camera camera);

    void setMapData(RenderSettings renderSettings);

    List<PinpointItem> updateHazes(List<PinpointItem> list, boolean isProjectionUpdate);

    void clear();
}
