package com.welrira.opengl;

import com.welrira.datamodel.aggregate.tiles.MapDataCache;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.navigation.RouteSection;
import com.welrira.ui.IconResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * The routes the map draws: the tracked route, the sections of an alternatives request and the
 * live alternatives, with their draw order, colours, route-line layer and warnings layer.
 */
public final class RouteSupport implements TileCache.RequestSource {

	enum RouteTextureDrawMode {
		ROUTE,
		ALTER,
		LIVE
	}

	final RenderTargets renderTargets;
	final RouteCache routeLayer;
	final WarningsCache warnings;
	final RouteColorSet routeColors = new RouteColorSet();
	final RouteColorCache colorCache = new RouteColorCache();
	/**
	 * Profiles in draw order; the last one is drawn on top.
	 */
	final List<NetLocation> routeIds = new ArrayList<>();

	RouteDefinition currentSection;
	List<RouteSection> sections;
	List<RouteDefinition> alternatives;
	Integer alternativesId;
	/**
	 * Where along the selected route the selection starts, in metres from its start.
	 */
	float selectionStart;

	RouteSupport(MapDataCache mapData, IconResolver icons, RenderTargets renderTargets) {
		this.renderTargets = renderTargets;
		this.routeLayer = new RouteCache(this, mapData, icons, renderTargets);
		this.warnings = new WarningsCache(this, renderTargets);
	}

	@Override
	public List<NetLocation> getPoints() {
		return routeIds;
	}

	@Override
	public RouteDefinition getFocus() {
		return currentSection;
	}

	@Override
	public List<RouteSection> getRoutes() {
		List<RouteSection> routes = new ArrayList<>();
		if (sections != null) {
			routes.addAll(sections);
		}
		if (alternatives != null) {
			routes.addAll(alternatives);
		}
		if (currentSection != null) {
			routes.add(currentSection);
		}
		return routes;
	}

	boolean isRouteActive() {
		return currentSection != null;
	}

	void clearRoutes() {
		currentSection = null;
		sections = null;
		alternatives = null;
		alternativesId = null;
		routeIds.clear();
	}

	/**
	 * Takes the draw order, colours and layer entries from the routes now set.
	 */
	void rebuildRoutes() {
		routeIds.clear();
		for (RouteSection route : getRoutes()) {
			routeIds.add(route.profile);
		}
		routeColors.setRoutes(routeIds);
		routeLayer.updateCache(routeIds);
		warnings.updateCache(routeIds);
	}

	/**
	 * Draws, tile by tile and route by route in draw order, the route layers' own icons of the
	 * buffer's kind.
	 */
	void drawLabels(TileSet tiles, int iconSize, ZoomScale zoom, LabelBuffer buffer) {
		drawLabels(tiles, iconSize, zoom, buffer, RouteDataBuffers.Level.ROUTE);
	}

	/**
	 * As above, from the route layer (ROUTE) or the warnings layer (OVERLAYS).
	 */
	void drawLabels(TileSet tiles, int iconSize, ZoomScale zoom, LabelBuffer buffer, RouteDataBuffers.Level level) {
		LabelShader shader = renderTargets.labelShader;
		for (int i = 0; i < tiles.size; i++) {
			MapTile tile = tiles.tileAt(i);
			for (NetLocation id : routeIds) {
				RouteDataBuffers buffers = tile.layerFor(id);
				TileContent content = level == RouteDataBuffers.Level.ROUTE ? buffers.markers : buffers.warnings;
				if (content != null) {
					content.draw(iconSize, buffer, zoom, shader, tile.renderState);
				}
			}
		}
	}

	/**
	 * Live routes come and go without a travel estimate of their own: until the navigation gives
	 * them one, their call-outs tell their route's length and time. A null list is no routes.
	 */
	static void updateLiveRoutes(List<? extends RouteSection> liveRoutes) {
		if (liveRoutes != null) {
			for (RouteSection route : liveRoutes) {
				route.renderable = null;
			}
		}
	}

	/**
	 * Highlights the route of this profile, from this position along it, and loads the layers of
	 * all routes again.
	 */
	void selectRoute(float start, NetLocation profile, boolean alternatives) {
		selectionStart = start;
		routeColors.select(profile);
		routeLayer.refresh(alternatives);
		warnings.refresh(alternatives);
	}
}
