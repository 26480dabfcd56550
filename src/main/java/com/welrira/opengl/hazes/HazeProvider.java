package com.welrira.opengl.hazes;

import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.opengl.Camera;
import com.welrira.opengl.RouteSupport;
import com.welrira.opengl.TextAtlas;
import com.welrira.opengl.TextStyleSet;
import com.welrira.opengl.haze.RenderSettings;

import java.util.List;

/**
 * The route call-outs of the renderer: laid out in the background for the current routes, camera
 * and view area, and handed back as billboards to draw.
 */
public interface HazeProvider {
	List<HazeBillboard> collectHazes(RouteSupport routeSupport);

	void clearHazes();

	void updateIcons(TextAtlas font);

	void updateTextures(TextStyleSet textStyleSet);

	void setCamera(Camera camera);

	void setViewport(RenderSettings renderSettings);

	void setBillboards(List<HazeBillboard> billboards);

	void setLivesEnabled(boolean enabled);

	void setRouteId(NetLocation id);
}
