package com.welrira.opengl.haze;

import com.welrira.opengl.Camera;
import com.welrira.opengl.EHazeVariant;
import com.welrira.opengl.VariantSpec;

import java.util.List;
import java.util.Map;

/**
 * Tests the four corner variants of each call-out against the screen, its neighbours and the
 * route.
 */
public interface PositionResolver {
    Map<PinpointItem, Map<EHazeVariant, VariantSpec>> computeHazes(List<PinpointItem> items, RouteSnapshot routeSnapshot);

    void setCamera(Camera camera);
}
