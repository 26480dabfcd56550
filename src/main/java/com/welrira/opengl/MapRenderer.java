/*
 * Renders the map through OpenGL ES 2.0 and also acts as the MapController that receives map,
 * route and location commands. Each onDrawFrame call runs in a fixed order. It first advances
 * time-based state: camera tilt and pan animations, the smoothed location, and camera motion. It
 * then chooses the tile set to draw, refreshes route colors, warnings and label layout, and
 * finally calls drawScene, which draws roads, routes, place markers, fog, shields, labels,
 * overlays and the location and work markers. The setters store their input in trackers, route
 * support and marker objects that the next frame reads. Colors are resolved through colorFor while
 * tile data is built, so theme and alternative-visibility changes clear the tile cache.
 */
package com.welrira.opengl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.SparseArray;

import com.pellevio.geom.FPSphericalProjection;
import com.welrira.MathUtils;
import com.welrira.animation.AccelerateCurve;
import com.welrira.animation.CompositeCurve;
import com.welrira.animation.DecelerateCurve;
import com.welrira.animation.ReversedCurve;
import com.welrira.numeric.BracketState;
import com.welrira.numeric.Curve;
import com.welrira.configuration.AppConfiguration;
import com.welrira.crash.CrashReporter;
import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.TileRefreshFilter;
import com.welrira.datamodel.aggregate.tiles.MapDataCache;
import com.welrira.datamodel.aggregate.Place;
import com.welrira.datamodel.aggregate.PlaceFactory;
import com.welrira.datamodel.aggregate.tiles.PlaceSegment;
import com.welrira.datamodel.aggregate.tiles.TileData;
import com.welrira.datamodel.aggregate.tiles.TileDataBuilder;
import com.welrira.datamodel.aggregate.tiles.ZoomFilteredCache;
import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.datamodel.maps.compact.ColorResolver;
import com.welrira.datamodel.maps.compact.ColorScheme;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.datamodel.maps.compact.TileIndexView;
import com.welrira.datamodel.maps.compact.ZoomLevel;
import com.welrira.geometry.EarthDegrees;
import com.welrira.legacy.R;
import com.welrira.model.Saveable;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.WarningListHolder;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.opengl.haze.LabelRectProvider;
import com.welrira.opengl.hazes.HazeProvider;
import com.welrira.opengl.hazes.HazeBillboard;
import com.welrira.opengl.haze.RenderSettings;
import com.welrira.resources.ResourceIds;
import com.welrira.services.map.MapHost;
import com.welrira.services.WorkIndicator;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.services.navigation.NavigationEvent;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.navigation.RouteSection;
import com.welrira.services.navigation.Turn;
import com.welrira.ui.IconResolver;
import com.welrira.ui.IconSpec;
import com.welrira.ui.graphics.DrawableKey;
import com.welrira.ui.graphics.MapGraphic;
import com.welrira.ui.graphics.icons.IconStore;
import com.welrira.ui.layout.metrics.ViewportSize;
import com.welrira.ui.mapview.renderer.CameraFocus;
import com.welrira.ui.navigator.tap.TapListener;
import com.welrira.utils.GeoUtils;
import com.welrira.utils.RectOverlapChecker;
import com.welrira.utils.SortedIntSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Relies on members it does not declare: cache, executor, loading, clearCache and the
 * five-argument loadTiles, which builds tile data through buildTileData.
 */
public final class MapRenderer extends TileLoader implements GLSurfaceView.Renderer, ColorResolver, MapController {

	/**
	 * In debug builds this is -1, which makes collectNearbyPoints return null instead of a set;
	 * otherwise it caps how many upcoming turn points that method collects.
	 */
	private static final int maxRouteLegs = AppConfiguration.debug ? -1 : 5;

	/**
	 * Updated from the camera each frame; its copy() result is what the haze drawer receives as
	 * viewport.
	 */
	private final RenderSettings renderConfig = new BoundsHolder();
	private final GlConfigChooser renderSettings;
	private final Resources resources;
	private final Camera camera;

	private final RendererCallbacks eventSink;
	private final MapHost mapDataSource;
	private final RenderTargets renderTargets;
	private final MapDataCache mapDataCache;
	private final TileViewArea cameraTracker;

	/**
	 * currentTiles is reset to the requested zoom each frame and filled only when nextTiles is on
	 * another zoom. nextTiles is the set that is updated and drawn, and it stays on the previous
	 * zoom only while that level has more ready tiles.
	 */
	private final TileSet currentTiles;
	private final TileSet nextTiles;

	private final Saveable mapModel;

	/**
	 * elapsedRealtime of the previous frame in milliseconds; each frame's interval in seconds is
	 * derived from it.
	 */
	private long lastFrameTime;

	private final PositionTracker positionTracker;
	private final LocationTracker locationTracker;
	private final FpsCounter fpsCounter;
	private final ZoomScale projectionHelper;
	private final IconResolver uiSettings;
	private final OverlayBuffers overlayBuffers;
	private final FrameRenderer frameRenderer;
	private final TextureCacheFactory textureCacheFactory;
	private final RouteMarkers routeMarkers;
	private final PointHighlightLayer alertLayer;
	private final LabelRectProvider labelRectProvider;
	private final TapListener tapListener;
	public HazeProvider mapDrawer;
	private final IconStore iconCache;
	private final LabelStyle blendState;

	private final RouteSupport routeSupport;

	private OrderMarkers waypointMarker;
	private IconLayer iconLayer;

	private IconAtlas drawableSet;

	private boolean darkTheme;
	private boolean alternativesVisible;
	private LocationMarker locationMarker;
	private boolean navigating;
	/**
	 * Replaced each frame by mapDrawer.collectHazes; drawScene draws hazes only when this list is
	 * non-empty.
	 */
	private List<HazeBillboard> visibleLayers;
	private TextAtlas labelFont;
	private Texture roadsNoBorders;
	private Texture roadsBorders;
	private Texture routeTexture;
	private WorkIndicatorLayer workIndicator;
	private boolean showRouteOverlay;
	/**
	 * Segment index from the last updatePosition call; -1 makes collectNearbyPoints skip the turn
	 * search.
	 */
	private int currentSegment;

	/**
	 * Viewport width over height from the constructor; the overlay passes multiply icon atlas
	 * sizes by it.
	 */
	private float aspectRatio;

	private ShieldAtlas shieldAtlas;
	private TextAtlas shieldFont;
	private TextAtlas shieldLabelFont;
	private CloudSprites cloudSprites;

	private MarkerSettings markerSettings;

	private HazeLayoutCalculator hazeLayoutCalculator;

	/**
	 * Only wires helper objects. Textures, fonts, workIndicator, waypointMarker, iconLayer and
	 * drawableSet are created in onSurfaceCreated, and frames dereference them.
	 */
	public MapRenderer(Context context, IconStore iconCache, Saveable mapModel, MapDataCache mapDataCache, MapHost mapDataSource, GlConfigChooser renderSettings,
					   Camera camera, boolean darkTheme, boolean showRouteOverlay, RendererCallbacks eventSink, IconResolver uiSettings, float fixFactor, TapListener tapListener,
					   MapHost mapListener, CrashReporter crashHandler, ViewportSize viewportSize) {
		super(eventSink);
		this.aspectRatio = viewportSize.getWidth() / viewportSize.getHeight();
		this.resources = context.getResources();
		this.renderSettings = renderSettings;
		this.camera = camera;
		this.darkTheme = darkTheme;
		this.showRouteOverlay = showRouteOverlay;
		this.eventSink = eventSink;
		this.mapDataSource = mapDataSource;
		// While alternatives are hidden, every zoom level reads as null to tile building. The flag
		// is read on each call, so setAlternativesVisible only has to clear the tile cache.
		this.mapDataCache = new ZoomFilteredCache(mapDataCache) {
			@Override
			public final ZoomLevel levelAt(int zoom) {
				if (MapRenderer.this.alternativesVisible) {
					return super.levelAt(zoom);
				}
				return null;
			}
		};

		this.lastFrameTime = SystemClock.elapsedRealtime();

		this.cameraTracker = new TileViewArea();
		this.renderTargets = new RenderTargets();

		// Here mapDataCache is the constructor parameter, so route support gets the unfiltered
		// cache while tile building uses the filtered field. renderTargets is the field created
		// just above, which is why that line comes first.
		this.routeSupport = new RouteSupport(mapDataCache, uiSettings, renderTargets);
		this.currentTiles = new TileSet();
		this.nextTiles = new TileSet();

		this.iconCache = iconCache;
		this.mapModel = mapModel;

		this.positionTracker = new PositionTracker();
		this.locationTracker = new LocationTracker();
		this.fpsCounter = new FpsCounter();
		this.projectionHelper = new ZoomScale();
		this.blendState = new LabelStyle();
		this.uiSettings = uiSettings;
		this.overlayBuffers = new OverlayBuffers();
		this.frameRenderer = new FrameRenderer(fixFactor);
		this.textureCacheFactory = new TextureCacheFactory(context, viewportSize);
		this.routeMarkers = new RouteMarkers(uiSettings);
		this.alertLayer = new PointHighlightLayer(uiSettings);
		this.markerSettings = new MarkerSettings();

		// Takes blendState, so blendState has to exist before this line.
		this.labelRectProvider = new LabelRectCalculator(this.blendState);

		GeometricalCalculationsUtils utils = new GeometricalCalculationsUtils(new DistanceMath(), new AngleMath(), new ProjectionMath());
		RouteAlternatives routeAlternatives = new RouteAlternatives(utils, new ChainBoundsVisitor(utils), new ProjectionMath());
		this.hazeLayoutCalculator = new HazeLayoutCalculator(new RectOverlapChecker(), new ViewportRectVisitor(utils));
		this.mapDrawer = new HazesPreparer(this.hazeLayoutCalculator, new HazeSource(), eventSink, routeAlternatives,
				resources, tapListener, labelRectProvider, mapListener, crashHandler, ClientEventLogger.getInstance());
		this.tapListener = tapListener;
	}

	@Override
	public int colorFor(ColorScheme scheme) {
		// Chooses the night or day color and ORs in 0xFF000000, so the result is always fully
		// opaque; for example, a day color 0x00336699 yields 0xFF336699.
		return (this.darkTheme ? scheme.getNightColor() : scheme.getDayColor()) | 0xFF000000;
	}

	/**
	 * Once per frame it updates animations and location, selects and updates tiles, draws with
	 * drawScene, then sleeps to hold the target frame time.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		long newTime = SystemClock.elapsedRealtime();
		// Seconds since the last frame, clamped at 0; for example, 1016 ms followed by 1041 ms
		// gives 0.025.
		double interval = Math.max(0.0, (newTime - this.lastFrameTime) / 1000.0);
		this.lastFrameTime = newTime;

		LocationTracker locationTracker = this.locationTracker;
		Camera camera = this.camera;

		boolean navigating = this.navigating;
		PositionTracker positionTracker = this.positionTracker;

		// While the rotation animation runs, its advanced value is applied as the camera tilt.
		if (locationTracker.rotationAnimation.timeline.isActive()) {
			camera.setTilt(locationTracker.rotationAnimation.advance(interval));
		}

		// panned also stops the location follow below from overwriting the animated center in this
		// frame.
		boolean panned = locationTracker.panAnimation.timeline.isActive();
		if (panned) {
			locationTracker.panAnimation.timeline.update(interval);
			double progress = locationTracker.panAnimation.timeline.position;
			camera.setCenter(new GridPoint(locationTracker.panAnimation.path.latitude.valueAt(progress),
					locationTracker.panAnimation.path.longitude.valueAt(progress)));
		}

		long timeSinceLocationUpdate = SystemClock.elapsedRealtime() - locationTracker.lastUpdateTime;
		// When no fix has arrived for over 2000 ms, the tracker is fed the raw last fix on every
		// frame.
		if (locationTracker.lastLocation != null && timeSinceLocationUpdate > 2000L) {
			positionTracker.update(locationTracker.lastLocation, locationTracker.heading);
		}

		// Dead-reckoning between fixes moves the displayed point by a velocity blended from
		// startDelta (the gap to the newest fix) toward endDelta (the last fix-to-fix step),
		// multiplied by the frame interval.
		if (locationTracker.displayedLocation != null) {
			boolean moved = positionTracker.position == null;
			if (locationTracker.headingAnimation.timeline.isActive()) {
				locationTracker.heading = locationTracker.headingAnimation.advance(interval);
				moved = true;
			}
			double dx = MathUtils.lerp(locationTracker.startDeltaLatitude, locationTracker.endDeltaLatitude, locationTracker.blend) * interval;
			double dy = MathUtils.lerp(locationTracker.startDeltaLongitude, locationTracker.endDeltaLongitude, locationTracker.blend) * interval;
			// blend grows by the elapsed seconds but stops at 0.75, so the motion never uses
			// endDelta alone. After 0.5 s the two deltas are an even mix; from 0.75 s on, the mix
			// is three quarters endDelta.
			locationTracker.blend = Math.min(0.75, locationTracker.blend + interval);
			if (Math.hypot(dx, dy) > 0.0) {
				locationTracker.displayedLocation = new GridPoint(locationTracker.displayedLocation.getLatitude() + dx,
						locationTracker.displayedLocation.getLongitude() + dy);
				moved = true;
			}
			if (moved) {
				// The camera follows the displayed point only while navigating and only when no
				// pan animation owns the center.
				if (navigating && !panned) {
					camera.setCenter(locationTracker.displayedLocation);
				}
				positionTracker.update(locationTracker.displayedLocation, locationTracker.heading);
			}
		}

		// The camera's own motion is applied before the view area, render bounds and the new
		// Camera object are derived from it, so they all match this frame's final camera.
		camera.update(interval);

		this.cameraTracker.update(camera);
		this.renderConfig.update(camera);
		Camera rendererCamera = new Camera(camera);
		RenderSettings rendererSettings = this.renderConfig.copy();

		final HazeProvider mapDrawer = this.mapDrawer;
		mapDrawer.setCamera(rendererCamera);
		mapDrawer.setViewport(rendererSettings);

		this.tapListener.setCamera(rendererCamera);

		TileViewArea cameraTracker = this.cameraTracker;
		MapHost mapDataSource = this.mapDataSource;

		BoundingBox bounds = cameraTracker.mapArea;
		// The data source answers with the zoom it will serve for this area, and that zoom becomes
		// the zoom of currentTiles.
		byte currentZoom = mapDataSource.requestTile(cameraTracker.zoomLevel, bounds);

		TileRefreshFilter mapData = mapDataSource.getDataModel();

		OverlayBuffers overlayBuffers = this.overlayBuffers;
		// These buffers and waypointMarker.pending are refilled during drawing, so they are
		// emptied at the start of each frame; findTappedWaypoints reads pending between frames.
		overlayBuffers.primaryLabels.clear();
		overlayBuffers.secondaryLabels.clear();
		overlayBuffers.distantLabels.clear();
		overlayBuffers.routeLabels.clear();
		overlayBuffers.routeIcons.clear();

		this.waypointMarker.pending.clear();

		this.currentTiles.reset(currentZoom);

		byte oldZoom = this.nextTiles.zoom;
		// nextTiles keeps its previous zoom only if it is at most two above the requested one and
		// the source still has an index for it. For example, with requested zoom 10, zoom 12 is
		// kept and zoom 13 falls back to 10.
		this.nextTiles.reset(oldZoom <= currentZoom + 2 && mapDataSource.getTile(oldZoom) != null ? oldZoom : currentZoom);

		RouteSupport routeSupport = this.routeSupport;
		WarningListHolder newCurrentWarnings = mapDataSource.getSourcePoint();
		WarningListHolder newOtherWarnings = mapDataSource.getDestinationPoint();
		boolean alternatives = this.alternativesVisible;

		WarningsCache warningsCache = routeSupport.warnings;
		// Source-point warnings count only while a route is active. Comparing with the cached
		// lists means routes are reloaded and re-activated only when either list changed.
		if (!routeSupport.isRouteActive()) {
			newCurrentWarnings = null;
		}
		boolean warningsChanged = WarningsCache.warningsDiffer(warningsCache.primaryWarnings, newCurrentWarnings)
				|| WarningsCache.warningsDiffer(warningsCache.secondaryWarnings, newOtherWarnings);

		warningsCache.primaryWarnings = newCurrentWarnings;
		warningsCache.secondaryWarnings = newOtherWarnings;

		if (warningsChanged) {
			warningsCache.reloadRoutes(alternatives);
		}

		if (warningsChanged) {
			routeSupport.warnings.activateAll();
		}

		TileSet tempTiles = this.nextTiles;

		// Fills tempTiles with cached or new MapTile objects covering the view; the five-argument
		// loadTiles then builds their data.
		this.loadTiles(mapDataSource, bounds, tempTiles);

		TileIndexView currentTileIndex = mapDataSource.getTile(currentZoom);

		// When both sets share a zoom, only one needs data. Otherwise both levels are filled so
		// the readier one can be shown.
		if (tempTiles.zoom == this.currentTiles.zoom) {
			this.loadTiles(currentTileIndex, mapData, tempTiles, this.routeMarkers, this.alertLayer);
		} else {
			this.loadTiles(mapDataSource, bounds, this.currentTiles);
			this.loadTiles(currentTileIndex, mapData, this.currentTiles, this.routeMarkers, this.alertLayer);

			// keep the tiles of the current zoom while the other level has no more tiles ready
			if (tempTiles.readyCount() <= this.currentTiles.readyCount()) {
				tempTiles.clear();
				for (int i = 0; i < this.currentTiles.size; ++i) {
					tempTiles.add(this.currentTiles.tileAt(i));
				}
				tempTiles.zoom = this.currentTiles.zoom;
			}
		}

		WorkIndicatorLayer indicator = this.workIndicator;
		// The map-opening indicator follows the inherited loading flag. loadingType keeps its last
		// value after loading stops, and drawScene uses it whenever workType is NONE.
		WorkIndicator.WorkType workType = this.loading ? WorkIndicator.WorkType.OPENING_MAP : WorkIndicator.WorkType.NONE;
		indicator.loading = workType != WorkIndicator.WorkType.NONE;
		if (indicator.loading) {
			indicator.loadingType = workType;
		}

		TileSet currentTiles = this.nextTiles;
		Camera currentCamera = this.camera;
		// A route on routeMarkers switches tiles and the drawScene overlay passes into focus mode.
		boolean focusMode = this.routeMarkers.hasRoute();

		for (int i = 0; i < currentTiles.size; ++i) {
			currentTiles.tileAt(i).update(currentCamera, interval, focusMode);
		}

		RouteSupport routeSupportRef = this.routeSupport;
		TileSet temporaryTiles = this.nextTiles;
		boolean themeInFocus = this.darkTheme;
		IconLayer iconLayerRef = this.iconLayer;
		IconAtlas drawableSetRef = this.drawableSet;
		RendererCallbacks eventSinkRef = this.eventSink;

		RouteColorSet routeColors = routeSupportRef.routeColors;

		// The mode is LIVE when live alternatives exist, and ROUTE when a section is followed or
		// no alternatives id is set. It is ALTER when an alternatives id exists without a current
		// section.
		RouteSupport.RouteTextureDrawMode mode;
		if (routeSupportRef.alternatives != null) {
			mode = RouteSupport.RouteTextureDrawMode.LIVE;
		} else if (routeSupportRef.currentSection != null || routeSupportRef.alternativesId == null) {
			mode = RouteSupport.RouteTextureDrawMode.ROUTE;
		} else {
			mode = RouteSupport.RouteTextureDrawMode.ALTER;
		}
		switch (mode) {
			case ROUTE:
				routeColors.animate(interval, themeInFocus, false);
				break;
			case ALTER:
				routeColors.animate(interval, themeInFocus, true);
				break;
			case LIVE:
				// Every animator advances; the selected route gets false as the third argument and
				// all others get true.
				for (Map.Entry<NetLocation, RouteColorAnimator> entry : routeColors.animators.entrySet()) {
					if (routeColors.selected != null && routeColors.selected.equals(entry.getKey())) {
						routeColors.animators.get(routeColors.selected).update(interval, themeInFocus, false);
						continue;
					}
					entry.getValue().update(interval, themeInFocus, true);
				}
				break;
			default:
				break;
		}

		RouteColorCache colorCache = routeSupportRef.colorCache;
		byte zoomLevel = temporaryTiles.zoom;

		int alpha = 0;
		// The route tint is computed once per zoom level, with opacity clamped to 0..1, and kept
		// in colorsByZoom. With the cache disabled, alpha stays 0, so tiles get color and alpha
		// derived from 0.
		if (colorCache.enabled) {
			int index = colorCache.colorsByZoom.indexOfKey(zoomLevel);
			if (index < 0) {
				alpha = Color.colorWithAlpha(colorCache.color, MathUtils.clamp(colorCache.opacity, 0.0f, 1.0f), zoomLevel);
				colorCache.colorsByZoom.put(zoomLevel, alpha);
			} else {
				alpha = colorCache.colorsByZoom.valueAt(index);
			}
		}

		// Each drawn tile gets the tint, freshly packed route entries for the current route ids,
		// and the route layer and warnings updates for this interval.
		for (int i = 0, n = temporaryTiles.size; i < n; i++) {
			MapTile renderTile = temporaryTiles.tileAt(i);
			ScaledPointUniforms routeVertexUniforms = renderTile.renderState;
			routeVertexUniforms.color = Color.rgb(alpha);
			routeVertexUniforms.alpha = Color.alpha(alpha);
			renderTile.routeEntries = MapTile.pack(renderTile.collectRouteData(MapTile.mapRoutes(routeSupportRef.routeIds, new HashMap<>())));
			routeSupportRef.routeLayer.applyUpdate(renderTile, interval, eventSinkRef, iconLayerRef,
					drawableSetRef);
			routeSupportRef.warnings.applyUpdate(renderTile, interval, eventSinkRef, iconLayerRef, drawableSetRef);
		}

		this.visibleLayers = this.mapDrawer.collectHazes(this.routeSupport);

		// Points of the next few turns are excluded from route labels. The set is empty when the
		// camera distance exceeds 2000 and null in debug builds.
		overlayBuffers.routeLabels.excluded = collectNearbyPoints(this.camera.getDistance());

		FrameRenderer frameRenderer = this.frameRenderer;
		TileSet labelTiles = this.nextTiles;
		Camera labelCamera = this.camera;
		boolean following = this.navigating;
		// A zoom change restarts the timer and forces a relayout now. Otherwise layout reruns
		// after 1000 ms, or 2000 ms while navigating; the label and shield indices update on every
		// frame regardless.
		boolean zoomChanged = labelTiles.zoom != oldZoom;
		if (zoomChanged) {
			frameRenderer.layoutTimer.reset();
		}
		frameRenderer.labelIndex.update(labelTiles, cameraTracker);
		frameRenderer.shieldIndex.update(labelTiles, cameraTracker);
		if (zoomChanged || frameRenderer.layoutTimer.hasElapsed(!following ? 1000L : 2000L)) {
			// While following, the viewport bounds get an offset of fixFactor over the projection
			// height; otherwise all offsets are 0.
			frameRenderer.viewport.updateBounds(labelCamera, 0.0f,
					following ? frameRenderer.fixFactor / labelCamera.projection.height : 0.0f, 0.0f, 0.0f);
			frameRenderer.labelLayout.layout(labelTiles, frameRenderer.viewport);
			frameRenderer.shieldLayout.layout(labelTiles, frameRenderer.viewport);
		}

		GeoPoint position = this.positionTracker.position;
		// The position marker is visible only when a position exists and lies inside the tracked
		// view area.
		this.positionTracker.setVisible(position != null && this.cameraTracker.contains(position));
		this.positionTracker.tick(interval);

		WorkIndicatorLayer workIndicator = this.workIndicator;
		workIndicator.cloudTransform.update(this.camera);
		workIndicator.spriteTransform.update(this.camera);
		workIndicator.fade.setValue(interval);
		// The indicator fades out only when neither work nor loading is reported.
		if (!workIndicator.working && !workIndicator.loading) {
			workIndicator.fade.hide();
		} else {
			workIndicator.fade.show();
		}

		this.drawScene();

		// wait out the rest of the target frame time and update the frame statistics
		FpsCounter fpsCounter = this.fpsCounter;
		// The remaining wait is minFrameTime minus the time since the previous frame ended; an
		// interrupt only shortens the sleep.
		long sinceLastFrame = SystemClock.elapsedRealtime() - fpsCounter.lastFrameTime;
		long remaining = fpsCounter.minFrameTime - sinceLastFrame;
		if (remaining > 0L) {
			try {
				Thread.sleep(remaining);
			} catch (InterruptedException e) {
			}
		}
		long frameEnd = SystemClock.elapsedRealtime();
		// frameTimes works as a ring: the slot's old value leaves totalTime and the new frame time
		// enters it, so totalTime is the sum of the slots. count grows up to the buffer length.
		// Once every counted slot holds 25 ms, fps is count·1000/(count·25) = 40.
		fpsCounter.totalTime -= fpsCounter.frameTimes[fpsCounter.index];
		fpsCounter.totalTime += (fpsCounter.frameTimes[fpsCounter.index] = (int) (frameEnd - fpsCounter.lastFrameTime));
		fpsCounter.lastFrameTime = frameEnd;
		fpsCounter.count = Math.min(fpsCounter.count + 1, fpsCounter.frameTimes.length);
		fpsCounter.index = (fpsCounter.index + 1) % fpsCounter.count;
		fpsCounter.fps = fpsCounter.count * 1000.0f / fpsCounter.totalTime;
	}

	/**
	 * Returns the route point indices of the turn at or before the current segment and of the
	 * turns after it, at most maxRouteLegs of them. The set is empty for camera distances over
	 * 2000, for no route, or for segment -1; the method returns null when maxRouteLegs is not
	 * positive.
	 */
	private SortedIntSet collectNearbyPoints(double distance) {
		if (distance > 2000.0) {
			return new SortedIntSet();
		}
		if (maxRouteLegs > 0) {
			SortedIntSet indices = new SortedIntSet();

			RouteSection route = this.routeSupport.currentSection;
			if (route != null && this.currentSegment != -1) {
				SparseArray<Turn> turns = route.turns;
				int segmentIndex = this.currentSegment;

				int high = turns.size() - 1;
				int low = 0;
				int found = -1;

				// binary search for the last turn whose key does not exceed the current segment
				while (true) {
					// If the loop ends without a hit and high is -1, every key exceeds the
					// segment; found then stays -1, and the loop below turns that into 0.
					if (low > high) {
						if (high != -1) {
							found = low - 1;
						}
						break;
					}
					int mid = (high + low) >>> 1;
					int key = turns.keyAt(mid);
					// A hit is a key at or below the segment whose next key is above it. With keys
					// 0, 4 and 9, segment 6 stops at index 1. Segment 12 runs past the end and
					// ends with found = 2.
					if (key <= segmentIndex) {
						if (mid >= turns.size() - 1 || turns.keyAt(mid + 1) <= segmentIndex) {
							low = mid + 1;
							continue;
						}
					} else {
						high = mid - 1;
						continue;
					}
					found = mid;
					break;
				}

				// Point indices are gathered from the found turn onward; the walk stops early once
				// the set's values array reaches maxRouteLegs entries.
				for (int i = Math.max(0, found); i < turns.size(); ++i) {
					indices.add(turns.valueAt(i).pointIndex);
					if (indices.values.length == maxRouteLegs) {
						return indices;
					}
				}
				return indices;
			}

			return indices;
		}
		return null;
	}

	/**
	 * Draws in painter's order with depth testing off, so each later pass covers earlier ones:
	 * roads, routes, route place markers, fog and clouds, shields, labels, overlays, hazes,
	 * destination and location markers, and the work indicator.
	 */
	private void drawScene() {
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);

		// The background is resolved like any scheme color, then split into its red, green and
		// blue bytes, with alpha fixed at 1.
		final int background = this.colorFor(mapDataCache.getBackgroundColors());
		GLES20.glClearColor((background >> 16 & 0xFF) / 255f, (background >> 8 & 0xFF) / 255f, (background & 0xFF) / 255f, 1.0f);
		GlErrors.check("glClearColor");
		// 0x8000 is GL_COVERAGE_BUFFER_BIT_NV
		GLES20.glClear(this.renderSettings.usedFallback
				? 0x8000 | GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT
				: GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		GlErrors.check("glClear");

		// prepareRoads runs on every tile before the shared road texture is bound and the road
		// draws begin.
		int tileCount = this.nextTiles.size;
		for (int i = 0; i < tileCount; ++i) {
			this.nextTiles.tileAt(i).prepareRoads();
		}

		final double DISTANCE_SHORT = 5000;
		double distance = this.camera.getDistance();

		// The bordered road texture is used only for camera distances up to 5000 and only when the
		// cache has road borders.
		if (distance > DISTANCE_SHORT || !this.mapDataCache.hasRoadBorders()) {
			this.roadsNoBorders.bind();
		} else {
			this.roadsBorders.bind();
		}

		for (int i = 0; i < tileCount; ++i) {
			this.nextTiles.tileAt(i).drawRoads();
		}

		byte zoom = this.nextTiles.zoom;
		this.routeTexture.bind();

		RouteSupport routeSupport = this.routeSupport;
		TileSet tiles = this.nextTiles;
		final int length = tiles.size;

		// Each route id is drawn across all tiles before the next id, so the last id in routeIds
		// ends up on top, and selectRoute moves the selected id there. Highlighted styles double
		// the dash scale and shift the dash offset by -1.
		for (NetLocation id : routeSupport.routeIds) {
			RouteRenderer.Style routeInfo = routeSupport.routeColors.animators.get(id).style;

			for (int i = 0; i < length; i++) {
				MapTile renderTile = tiles.tileAt(i);
				RouteTileData routeData = renderTile.layerFor(id).data;
				if (routeData != null) {
					TileUniforms useUniforms = renderTile.renderState;
					RouteRenderer routeShader = routeSupport.renderTargets.routeShader;
					routeShader.use();
					useUniforms.bindOffset(routeShader.offsetHandle, -1);
					useUniforms.bindMatrix(routeShader.matrixHandle, routeShader.projectionHandle);
					GLES20.glUniform1f(routeShader.alphaHandle, routeInfo.alpha);
					GLES20.glUniform1f(routeShader.widthHandle, routeInfo.width);
					GlErrors.check("glUniform1f");
					GLES20.glUniform1f(routeShader.dashScaleHandle, routeInfo.highlighted ? 2.0f : 1.0f);
					GlErrors.check("glUniform1f");
					GLES20.glUniform1f(routeShader.dashOffsetHandle, routeInfo.highlighted ? -1.0f : 0.0f);
					GlErrors.check("glUniform1f");
					GLES20.glUniform3fv(routeShader.colorHandle, 1, routeInfo.color, 0);
					GlErrors.check("glUniform3fv");
					routeData.lines.draw();
				}
			}
		}

		ZoomScale projectionHelper = this.projectionHelper;
		// Glyph scale at a 2500 reference, multiplied by the camera x and y scales; the waypoint
		// and location markers reuse these sizes later.
		projectionHelper.update(this.camera, 2500);
		double foregroundPassScale = projectionHelper.scale * projectionHelper.factor;
		float foregroundTextWidth = (float) (this.camera.getXScale() * foregroundPassScale);
		float foregroundTextHeight = (float) (foregroundPassScale * this.camera.getYScale());

		boolean overlaysVisible = this.routeMarkers.routeVisible;
		boolean focusMode = this.routeMarkers.hasRoute();

		TileSet currentTiles = this.nextTiles;
		OrderMarkers waypointMarkers = this.waypointMarker;
		GlyphRenderer glyphRenderer = routeSupport.renderTargets.glyphRenderer;

		glyphRenderer.use();

		final int tileCount2 = currentTiles.size;
		for (NetLocation id : routeSupport.routeIds) {
			float routeWidth = routeSupport.routeColors.widthOf(id);

			boolean selected = routeSupport.currentSection != null && routeSupport.currentSection.profile.equals(id);

			for (int i = 0; i < tileCount2; ++i) {
				MapTile tile = currentTiles.tileAt(i);
				RouteTileData routeData = tile.layerFor(id).data;
				if (routeData != null) {
					TextUniforms textUniforms = tile.renderState;
					if (routeData.segments.length > 0) {
						glyphRenderer.setUniforms(textUniforms);
						float markerScale = textUniforms.scale * routeWidth;
						waypointMarkers.drawState.apply();
						MarkerSet currentPass = null;
						float glyphRenderScaleW = 0;
						float glyphRenderScaleH = 0;
						// Named places are drawn with endMarkers and unnamed ones are skipped. On
						// the selected route every place, named or not, goes into pending for tap
						// picking.
						for (PlaceSegment segment : routeData.segments) {
							Place place = segment.place;
							boolean unnamed = place.getName().isEmpty();
							MarkerSet placePass = unnamed ? waypointMarkers.startMarkers : waypointMarkers.endMarkers;

							if (!unnamed) {
								// Texture, quad and size are rebound only when the marker set
								// differs from the previous segment, and both are unbound once
								// after the tile's segments.
								if (currentPass != placePass) {
									float passSize = placePass.size;
									glyphRenderScaleW = foregroundTextWidth * passSize;
									glyphRenderScaleH = passSize * foregroundTextHeight;
									placePass.texture.bind();
									glyphRenderer.quad.bind();
								} else {
									placePass = currentPass;
								}
								glyphRenderer.setTransform(segment.x, segment.y, glyphRenderScaleW, glyphRenderScaleH,
										markerScale, 1.0f, 0.0f);
								placePass.draw();
								currentPass = placePass;
							}

							if (selected) {
								waypointMarkers.pending.add(place);
							}
						}
						if (currentPass != null) {
							glyphRenderer.quad.unbind();
							currentPass.texture.unbind();
						}
					}
				}
			}
		}

		final WorkIndicatorLayer workIndicator = this.workIndicator;
		final Camera workIndicatorCamera = this.camera;
		final boolean themeInFocus = this.darkTheme;
		float horizon = workIndicatorCamera.getHorizonLevel();
		// Fog and clouds are drawn only when the horizon sits below the top of the screen
		// (horizon level < 1).
		if (horizon < 1.0f) {
			// Fog and clouds are placed at the horizon level and are twice the projection's aspect
			// ratio wide; the fog also turns by 4·tilt/π.
			final float fogScale = workIndicatorCamera.projection.getAspectRatio() * 2.0f;

			if (workIndicator.fogLayers != null) {
				workIndicator.spriteTransform.setPosition(0.0f, horizon);
				workIndicator.spriteTransform.setSize(fogScale, 1.0f);
				workIndicator.spriteTransform.setRotation((float) (4.0 * workIndicatorCamera.getTilt() / Math.PI));
				workIndicator.spriteTransform.alpha = 1.0f;
				workIndicator.spriteShader.setTransform(workIndicator.spriteTransform);
				workIndicator.fogBlend.apply();
				WorkIndicatorLayer.Pair fogLayers = workIndicator.fogLayers;
				(themeInFocus ? fogLayers.night : fogLayers.day).draw();
			}

			workIndicator.cloudTransform.setPosition(0.0f, horizon);
			workIndicator.cloudTransform.setSize(fogScale, 0.3f);
			workIndicator.cloudShader.setTransform(workIndicator.cloudTransform);
			(themeInFocus ? workIndicator.nightClouds : workIndicator.dayClouds).draw();
		}

		// Shields use this shader uninverted. Labels are inverted in the dark theme, and inversion
		// is reset afterwards so later passes with the shader start uninverted.
		LabelShader labelShader = this.renderTargets.labelShader;
		labelShader.use();
		labelShader.setCamera(this.camera);
		labelShader.setInverted(false);
		this.shieldFont.bind();
		float shieldTextScale = this.shieldFont.getHeight();

		for (int i = 0; i < tileCount; ++i) {
			this.nextTiles.tileAt(i).drawShields(shieldTextScale, this.projectionHelper);
		}

		labelShader.setInverted(this.darkTheme);
		this.labelFont.bind();
		float labelTextScale = this.labelFont.getHeight();

		for (int i = 0; i < tileCount; ++i) {
			this.nextTiles.tileAt(i).drawLabels(labelTextScale, this.projectionHelper);
		}
		labelShader.setInverted(false);

		// With overlays on or a route in focus, primary labels are drawn and primary icons go over
		// them. Outside focus mode, route icons follow, then secondary labels at 0.65 scale when
		// no route is active.
		if (overlaysVisible || focusMode) {
			MapTile.Selector passSelector = MapTile.primarySelector;

			this.drawLayer(passSelector, this.overlayBuffers.primaryLabels, 1.0f);
			this.drawPass(passSelector);

			if (!focusMode) {
				this.routeSupport.drawLabels(this.nextTiles, this.drawableSet.size,
						this.projectionHelper, this.overlayBuffers.routeIcons);
				if (!this.routeSupport.isRouteActive()) {
					this.drawLayer(passSelector, this.overlayBuffers.secondaryLabels, 0.65f);
				}
			}
		}

		if (this.showRouteOverlay) {
			LabelBuffer overlays = this.overlayBuffers.routeLabels;
			IconLayer.Atlas atlas = this.iconLayer.fontFor(overlays.kind, this.darkTheme);
			// Route labels use atlas size times aspect ratio, truncated to int; for example, size
			// 48 with aspect 0.5 gives 24.
			int icon = (int) (atlas.size * this.aspectRatio);
			atlas.bind();
			this.routeSupport.drawLabels(this.nextTiles, icon, this.projectionHelper, overlays);
		}

		if (overlaysVisible && !focusMode) {
			LabelBuffer overlays = this.overlayBuffers.secondaryLabels;
			IconLayer.Atlas atlas = this.iconLayer.fontFor(overlays.kind, this.darkTheme);
			// Secondary overlays use 0.65 of that size and are limited to the OVERLAYS level.
			int icon = (int) (0.65f * atlas.size * this.aspectRatio);
			atlas.bind();
			this.routeSupport.drawLabels(this.nextTiles, icon, this.projectionHelper, overlays, RouteDataBuffers.Level.OVERLAYS);
		}

		if (overlaysVisible && !focusMode) {
			// The distant pass rescales the projection helper at a 6000 reference, after the other
			// overlay passes have used the 2500 one.
			this.projectionHelper.update(this.camera, 6000);

			LabelBuffer overlays = this.overlayBuffers.distantLabels;
			IconLayer.Atlas atlas = this.iconLayer.fontFor(overlays.kind, this.darkTheme);
			int icon = atlas.size;
			atlas.bind();
			this.routeSupport.drawLabels(this.nextTiles, icon, this.projectionHelper, overlays);
		}

		// In focus mode the secondary selector pass runs last, icons before labels, which is the
		// reverse of the primary pass.
		if (focusMode) {
			MapTile.Selector passSelector = MapTile.secondarySelector;
			this.drawPass(passSelector);
			this.drawLayer(passSelector, this.overlayBuffers.primaryLabels, 1.0f);
		}

		// Hazes use the sprite shader and the shield label font, with the blend state updated for
		// this camera first.
		LabelStyle blendState = this.blendState;
		blendState.update(this.camera);
		blendState.textScale = this.shieldLabelFont.getScale();

		LabelShader spriteShader = this.renderTargets.spriteShader;
		spriteShader.use();
		spriteShader.setCamera(this.camera);
		spriteShader.reset();

		this.shieldLabelFont.bind();

		if (!this.visibleLayers.isEmpty()) {
			this.markerSettings.draw(zoom, this.visibleLayers, spriteShader,
					this.camera, this.blendState);
		}

		GlyphRenderer markerRenderer = this.renderTargets.glyphRenderer;

		markerRenderer.use();

		Place waypoint = this.positionTracker.destination;
		// The destination marker is drawn here only with overlays hidden. Its position is an
		// offset from the tile containing it at the current zoom, with origin updated for that
		// anchor, and it joins pending so it can be tapped.
		if (!overlaysVisible && waypoint != null) {
			OrderMarkers waypointMarker = this.waypointMarker;
			Camera waypointCamera = this.camera;
			float glyphHeightScale = this.positionTracker.getMarkerScale();

			GeoPoint destination = waypoint.getLocation();
			TileIdentifier anchor = TileIdentifier.fromPoint(zoom, destination);
			double anchorY = anchor.getLat();
			double anchorX = anchor.getLon();
			double offsetX = destination.getLongitude();
			float offsetY = (float) (destination.getLatitude() - anchorY);
			float markerSize = waypointMarker.startMarkers.size;

			waypointMarker.pending.add(waypoint);
			waypointMarker.origin.updateForCamera(anchorY, anchorX, waypointCamera);
			markerRenderer.setUniforms(waypointMarker.origin);

			waypointMarker.drawState.apply();
			waypointMarker.startMarkers.texture.bind();
			markerRenderer.quad.bind();
			markerRenderer.setTransform((float) (offsetX - anchorX), offsetY, foregroundTextWidth * markerSize,
					foregroundTextHeight * markerSize, glyphHeightScale, 1.0f, 0.0f);
			waypointMarker.startMarkers.draw();
			markerRenderer.quad.unbind();
			waypointMarker.startMarkers.texture.unbind();
		}

		RouteSection route = this.routeSupport.currentSection;
		int markerType;
		// Marker type 1, also used when no route is set, halves the marker; tilt enlarges it
		// through tiltFactor + 1.
		if (route != null) {
			markerType = route.getMarkerType();
		} else {
			markerType = 1;
		}
		float markerScale = (markerType == 1 ? 0.5f : 1.0f) * (this.camera.tiltFactor + 1.0f);
		LocationMarker locationMarker = this.locationMarker;
		Camera markerCamera = this.camera;
		float markerWidth = foregroundTextWidth * markerScale;
		float markerHeight = foregroundTextHeight * markerScale;
		GeoPoint position = locationMarker.tracker.position;
		if (position != null) {
			TileIdentifier anchor = TileIdentifier.fromPoint(zoom, position);
			double anchorLatitude = anchor.getLat();
			double anchorLongitude = anchor.getLon();
			float x = (float) (position.getLongitude() - anchorLongitude);
			float y = (float) (position.getLatitude() - anchorLatitude);
			locationMarker.origin.updateForCamera(anchorLatitude, anchorLongitude, markerCamera);
			markerRenderer.setUniforms(locationMarker.origin);
			float scale = locationMarker.tracker.getMarkerScale();
			float accuracy = locationMarker.tracker.accuracy;
			float markerAlpha;
			// NaN accuracy draws the marker fully opaque without a ring; zero or negative accuracy
			// hides the marker.
			if (!Float.isNaN(accuracy)) {
				if (accuracy > 0.0f) {
					// Accuracy up to 50 keeps the marker opaque, and from 100 on it is gone; 75
					// gives t = 0.5 and alpha 0.5. The ring's diameter is twice the accuracy
					// divided by the camera scales.
					float t = MathUtils.clampFloat((accuracy - 50.0f) / 50.0f, 0.0f, 1.0f);
					locationMarker.accuracyBlend.apply();
					double diameter = accuracy * 2.0f;
					markerRenderer.setTransform(x, y, (float) (diameter / markerCamera.getXScale()),
							(float) (diameter / markerCamera.getYScale()), scale, 1.0f, 0.0f);
					locationMarker.accuracyRing.texture.bind();
					markerRenderer.quad.bind();
					locationMarker.accuracyRing.draw();
					// fade the marker out (smoothstep) while the accuracy ring grows
					markerAlpha = 1.0f - t * t * (3.0f - t * 2.0f);
				} else {
					markerAlpha = 0.0f;
				}
			} else {
				markerAlpha = 1.0f;
			}
			// With a destination set, a direction ring is drawn under the marker, turned to the
			// destination bearing plus π/4.
			if (locationMarker.tracker.destination != null) {
				locationMarker.directionBlend.apply();
				float ringSize = locationMarker.directionRing.size;
				markerRenderer.setTransform(x, y, markerWidth * ringSize, markerHeight * ringSize, scale, 1.0f,
						locationMarker.tracker.destinationBearing + 0.7853982f);
				locationMarker.directionRing.texture.bind();
				markerRenderer.quad.bind();
				locationMarker.directionRing.draw();
			}
			// The marker itself is rotated to the tracker heading and drawn last, above both
			// rings.
			MarkerSet marker = locationMarker.markers.get(markerType);
			int markerSize = marker.size;
			locationMarker.markerBlend.apply();
			float size = markerSize;
			markerRenderer.setTransform(x, y, markerWidth * size, markerHeight * size, scale, markerAlpha,
					locationMarker.tracker.heading);
			marker.texture.bind();
			markerRenderer.quad.bind();
			marker.draw();
			markerRenderer.quad.unbind();
			marker.texture.unbind();
		}

		WorkIndicatorLayer indicator = this.workIndicator;
		Camera camera = this.camera;
		// Drawn only after setWorkIndicatorArea has given a center; the active work type wins over
		// the loading type. The size turns sprite pixels into clip units, since clip height is 2.
		// The alpha pulses once per second between 0 and the fade value.
		if (indicator.center != null) {
			MarkerSet sprite = indicator.indicatorSprites.get(indicator.workType != WorkIndicator.WorkType.NONE ? indicator.workType : indicator.loadingType);
			float size = sprite.size * 2.0f / camera.projection.height;
			double fade = (1.0 - Math.cos(2 * Math.PI * (SystemClock.elapsedRealtime() / 1000.0))) / 2.0;
			float opacity = (float) (indicator.fade.getValue() * fade);
			indicator.spriteTransform.setPosition(indicator.center.x * camera.projection.getAspectRatio(),
					indicator.center.y);
			indicator.spriteTransform.setSize(size, size);
			indicator.spriteTransform.alpha = opacity;
			indicator.spriteTransform.setRotation(0.0f);
			indicator.spriteShader.setTransform(indicator.spriteTransform);
			indicator.indicatorBlend.apply();
			sprite.texture.bind();
			indicator.spriteShader.quad.bind();
			sprite.draw();
			indicator.spriteShader.quad.unbind();
			sprite.texture.unbind();
		}

		// Array and element buffer bindings are cleared so later GL code does not draw from the
		// last bound buffers.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
	}

	/**
	 * Adds one MapTile per tile key inside bounds, reusing cache entries so per-tile state
	 * survives between frames, then sorts only the filled range of the array.
	 */
	private void loadTiles(MapHost mapDataSource, BoundingBox bounds,
						   TileSet tiles) {

		TileIndexView tileIndex = mapDataSource.getTile(tiles.zoom);
		// Tile identifiers use the level reported by the index.
		byte zoom = tileIndex.level;

		for (int tileIndexInt : tileIndex.tileKeysFor(bounds)) {

			TileIdentifier tileIndexTemp = new TileIdentifier(tileIndexInt,
					zoom);

			MapTile mapTile = this.cache.get(tileIndexTemp);
			if (mapTile == null) {
				this.cache.put(tileIndexTemp,
						(mapTile = new MapTile(tileIndexTemp)));
			}

			tiles.add(mapTile);
		}
		Arrays.sort(tiles.tiles, 0, tiles.size);
	}

	/**
	 * Draws one label buffer over all drawn tiles with the atlas for its kind and theme, at scale
	 * × atlas size × aspect ratio, truncated to int.
	 */
	private void drawLayer(MapTile.Selector selector, LabelBuffer selectedData, float scale) {
		IconLayer.Atlas atlas = this.iconLayer.fontFor(selectedData.kind, this.darkTheme);
		int selectedIcon = (int) (scale * atlas.size * this.aspectRatio);
		atlas.bind();

		LabelShader renderer = this.renderTargets.labelShader;
		int tileCount = this.nextTiles.size;
		for (int i = 0; i < tileCount; ++i) {
			MapTile tile = this.nextTiles.tileAt(i);
			tile.drawOverlayLabels(selector, selectedIcon, selectedData, selectedData,
					this.projectionHelper, renderer);
		}
	}

	/**
	 * Draws route icons for the selector from the shared drawable atlas at its plain size, without
	 * aspect scaling.
	 */
	private void drawPass(MapTile.Selector selector) {
		LabelBuffer routeIcons = this.overlayBuffers.routeIcons;
		IconAtlas drawableSet = this.drawableSet;
		int icon = drawableSet.size;
		drawableSet.bind();

		LabelShader labelShader = this.renderTargets.labelShader;
		int tileCount = this.nextTiles.size;
		for (int i = 0; i < tileCount; ++i) {
			MapTile tile = this.nextTiles.tileAt(i);
			tile.drawOverlayIcons(selector, icon, routeIcons, routeIcons,
					this.projectionHelper, labelShader);
		}
	}

	/**
	 * Builds one tile's data with this renderer as color resolver and the filtered cache; the
	 * store entry for the tile is released even when building throws. The result is packed with
	 * the current fonts and atlases.
	 */
	@Override
	protected MapLayerSet buildTileData(TileIndexView tiles, MapTile tile, long mask) {
		TileIdentifier selectedIndex = tile.tileId;

		TileData buff;
		try {
			buff = TileDataBuilder.build(tiles, mask, this.mapDataCache, this, selectedIndex,
					this.mapModel);
		} finally {
			tiles.store.release(selectedIndex);
		}

		return MapLayerSet.create(tile, buff, this.renderTargets,
				this.labelFont, this.shieldFont, this.iconLayer, this.shieldAtlas);
	}

	/**
	 * Runs on every size change. The fog pair depends on the aspect ratio, so the old pair is
	 * released, and a new one is built and initialised with the sprite shader. Label rects and
	 * haze icons and textures are then refreshed with the current fonts.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.camera.setViewport(width, height);

		WorkIndicatorLayer indicator = this.workIndicator;
		Camera camera = this.camera;
		if (indicator.fogLayers != null) {
			indicator.fogLayers.day.release();
			indicator.fogLayers.night.release();
		}
		indicator.fogLayers = new WorkIndicatorLayer.Pair(camera.projection.getAspectRatio());

		WorkIndicatorLayer.Pair defogLevels = indicator.fogLayers;
		defogLevels.day.init(indicator.spriteShader);
		defogLevels.night.init(indicator.spriteShader);

		this.labelRectProvider.setConfig(this.shieldLabelFont);
		this.mapDrawer.updateIcons(this.shieldLabelFont);
		this.mapDrawer.updateTextures(this.cloudSprites);
	}

	/**
	 * With a new GL context, render targets and the tile cache are reset, route layers are
	 * re-initialised, and textures, fonts, atlases and marker layers are rebuilt. The frame
	 * counter restarts at 15 fps while navigating or 40 otherwise. Dropping the displayed location
	 * makes the next updatePosition place it directly.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		this.renderTargets.init();
		this.clearCache(false);

		RouteSupport routeSupport = this.routeSupport;
		boolean alternatives = this.alternativesVisible;
		routeSupport.routeLayer.init();
		routeSupport.routeLayer.reloadRoutes(alternatives);
		routeSupport.warnings.init();
		routeSupport.warnings.reloadRoutes(alternatives);

		AtlasFactory texturePack = this.textureCacheFactory.openTexture("raw");

		this.roadsNoBorders = new Texture(texturePack, "roads_no_borders",
				this.resources, ResourceIds.Raw.roads_no_borders, true, Texture.Wrap.CLAMP_TO_EDGE, Texture.Wrap.REPEAT);
		this.roadsBorders = new Texture(texturePack, "roads_borders", this.resources, ResourceIds.Raw.roads_borders, true,
				Texture.Wrap.CLAMP_TO_EDGE, Texture.Wrap.REPEAT);
		this.routeTexture = new Texture(texturePack, "route_default",
				this.resources, ResourceIds.Raw.route_default);

		this.labelFont = TextAtlas.createLatin(this.textureCacheFactory, this.resources.getDimension(ResourceIds.Dimens.label_font_size),
				this.resources.getDimension(ResourceIds.Dimens.label_glow_size));

		this.shieldAtlas = new ShieldAtlas(resources);
		this.cloudSprites = new CloudSprites(resources);

		this.shieldFont = TextAtlas.createShield(this.textureCacheFactory, this.resources.getDimension(ResourceIds.Dimens.shield_font_size), this.shieldAtlas);

		Typeface shieldFirstRowTypeface = Typeface.createFromAsset(this.resources.getAssets(), "roboto_medium.ttf");

		this.shieldLabelFont = TextAtlas.createHaze(this.textureCacheFactory, this.resources.getDimension(ResourceIds.Dimens.shield_font_size), this.cloudSprites, shieldFirstRowTypeface);

		this.iconLayer = new IconLayer(this.iconCache);

		Drawable indicatorLevels = this.resources.getDrawable(R.drawable.download_indicator_levels);

		Texture clouds = new Texture(texturePack, "clouds", this.resources,
				ResourceIds.Raw.clouds, true, Texture.Wrap.REPEAT, Texture.Wrap.REPEAT);

		this.workIndicator = new WorkIndicatorLayer(indicatorLevels, clouds);

		// Atlas entries follow the order of the uiSettings symbols.
		IconSpec[] symbols = this.uiSettings.getSymbols();
		int[] symbolDrawables = new int[symbols.length];
		for (int i = 0; i < symbols.length; i++) {
			symbolDrawables[i] = symbols[i].drawableRes;
		}
		this.drawableSet = IconAtlas.create(this.resources, symbolDrawables);

		this.locationMarker = new LocationMarker(this.positionTracker, this.resources,
				this.uiSettings, new Texture(texturePack, "direction_ring",
				this.resources, ResourceIds.Raw.direction_ring, true),
				new Texture(texturePack, "precision_ring", this.resources,
						ResourceIds.Raw.precision_ring));

		this.waypointMarker = new OrderMarkers(this.textureCacheFactory.openTexture("waypoint"), this.resources);

		this.routeMarkers.setContext(this.drawableSet, this.iconLayer);
		this.alertLayer.setContext(this.drawableSet, this.iconLayer);

		FpsCounter fpsCounter = this.fpsCounter;
		fpsCounter.lastFrameTime = SystemClock.elapsedRealtime();
		fpsCounter.index = 0;
		fpsCounter.count = 0;
		Arrays.fill(fpsCounter.frameTimes, 0);
		this.fpsCounter.setTargetFps(this.navigating ? 15.0f : 40.0f);

		eventSink.onSurfaceReady();

		this.locationTracker.displayedLocation = null;
	}

	/**
	 * Leaves follow mode first, then rotates only for a real heading and centers only for a
	 * non-null location.
	 */
	@Override
	public void showLocation(GeoPoint location, float heading) {
		this.stopFollowing();

		LocationTracker locationTracker = this.locationTracker;
		Camera camera = this.camera;
		if (!Float.isNaN(heading)) {
			locationTracker.rotateCamera(camera, heading);
		}
		if (location != null) {
			locationTracker.centerCamera(camera, location);
		}
	}

	/**
	 * The first fix is taken as is. Later fixes either jump or set up the dead-reckoning deltas
	 * that onDrawFrame reads. Returns the camera tilt.
	 */
	@Override
	public float updatePosition(GeoPoint location, float heading, float speed, boolean navigating, int currentSegment) {
		this.setNavigating(navigating, location);

		LocationTracker locationTracker = this.locationTracker;
		Camera camera = this.camera;
		long time = SystemClock.elapsedRealtime();

		if (locationTracker.lastLocation == null) {
			locationTracker.lastLocation = location;
			locationTracker.displayedLocation = location;
			// A NaN first heading becomes 0.
			locationTracker.heading = Float.isNaN(heading) ? 0.0 : heading;
			locationTracker.lastUpdateTime = time;
		} else {
			long deltaTime = time - locationTracker.lastUpdateTime;
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			double adis = FPSphericalProjection.distanceApproximated(location, locationTracker.lastLocation) * 1000.0;

			// A jump happens after a gap over 2000 ms, when the fix moved more than five times
			// what speed predicts, or when there is no displayed point. Speed 10 over 1000 ms
			// allows 50 before jumping; a running heading animation is finished at once.
			if (deltaTime > 2000 || speed * (deltaTime / 1000.0) * 5 < adis || locationTracker.displayedLocation == null) {
				locationTracker.startDeltaLatitude = 0.0;
				locationTracker.startDeltaLongitude = 0.0;
				locationTracker.endDeltaLatitude = 0.0;
				locationTracker.endDeltaLongitude = 0.0;

				if (locationTracker.headingAnimation.timeline.isActive()) {
					locationTracker.headingAnimation.timeline.update(Double.POSITIVE_INFINITY);
				}

				locationTracker.displayedLocation = location;
				if (navigating) {
					locationTracker.centerCamera(camera, location);
				}
			} else {
				// endDelta is the step between fixes and startDelta the gap from the displayed
				// point to the new fix; resetting blend to 0 starts the motion from the latter.
				locationTracker.endDeltaLatitude = latitude - locationTracker.lastLocation.getLatitude();
				locationTracker.endDeltaLongitude = longitude - locationTracker.lastLocation.getLongitude();
				locationTracker.startDeltaLatitude = latitude - locationTracker.displayedLocation.getLatitude();
				locationTracker.startDeltaLongitude = longitude - locationTracker.displayedLocation.getLongitude();
				locationTracker.blend = 0.0;
				if (navigating && !Float.isNaN(heading)) {
					locationTracker.rotateCamera(camera, heading);
				}

				if (!Float.isNaN(heading)) {
					locationTracker.setHeading(heading);
				} else if (adis > 0.0) {
					double dy = locationTracker.endDeltaLatitude * EarthDegrees.latitudeDegreeLength();
					double dx = locationTracker.endDeltaLongitude * EarthDegrees.longitudeDegreeLength(locationTracker.lastLocation.getLatitude());
					locationTracker.setHeading(Math.PI / 2.0 - Math.atan2(dx, dy));
				}
			}

			locationTracker.lastUpdateTime = time;
			locationTracker.lastLocation = location;
		}

		this.currentSegment = currentSegment;

		return (float) this.camera.getTilt();
	}

	@Override
	public void setAccuracy(float accuracy) {
		this.positionTracker.accuracy = accuracy;
	}

	@Override
	public void setDestination(Waypoint waypoint) {
		this.setDestination(waypoint, true);
	}

	/**
	 * The tracker destination always updates; the route marker is rebuilt only with showMarker set
	 * and a waypoint that differs by GeoUtils.equalsSafe.
	 */
	@Override
	public void setDestination(Waypoint waypoint, boolean showMarker) {
		PositionTracker positionTracker = this.positionTracker;
		positionTracker.destination = waypoint != null ? PlaceFactory.wrap(waypoint) : null;
		positionTracker.invalidate();

		if (showMarker) {
			RouteMarkers routeMarkers = this.routeMarkers;
			if (!GeoUtils.equalsSafe(routeMarkers.waypoint, waypoint)) {
				routeMarkers.waypoint = waypoint;
				routeMarkers.rebuild();
			}
		}
	}

	@Override
	public void setOrigin(Waypoint waypoint) {
		RouteMarkers routeMarkers = this.routeMarkers;
		if (!GeoUtils.equalsSafe(routeMarkers.markedPoint, waypoint)) {
			routeMarkers.markedPoint = waypoint;
			routeMarkers.rebuild();
		}
	}

	/**
	 * Replaces the favorites with a new list; a null list leaves none and no start point. Markers
	 * are rebuilt on every call.
	 */
	@Override
	public void setFavorites(List<FavoriteLocation> favoriteLocations, FavoriteLocation selectedLocation) {
		RouteMarkers routeMarkers = this.routeMarkers;

		if (routeMarkers.routePoints != null) {
			routeMarkers.routePoints.clear();
			routeMarkers.routePoints = null;
			routeMarkers.startPoint = null;
		}

		if (favoriteLocations != null) {
			routeMarkers.routePoints = new ArrayList<>(favoriteLocations);
			routeMarkers.startPoint = selectedLocation;
		}

		routeMarkers.rebuild();
	}

	@Override
	public void setHighlightedLocation(FavoriteLocation location) {
		// A null location clears the highlight through an empty list.
		PointHighlightLayer alertLayer = this.alertLayer;
		alertLayer.replacePoints(location != null ? Collections.singletonList(location) : Collections.<FavoriteLocation>emptyList());
	}

	@Override
	public void setWaypoints(List<FavoriteLocation> waypoints) {
		RouteMarkers routeMarkers = this.routeMarkers;
		routeMarkers.pendingFlags.clear();
		if (waypoints != null) {
			routeMarkers.pendingFlags.addAll(waypoints);
		}
		routeMarkers.rebuild();
	}

	/**
	 * Clears all routes, sets the followed section, and keeps only alternatives whose startKey
	 * equals its key; if none match, alternatives is not assigned here. The followed profile is
	 * then selected at its position 0, or a null profile at 0 when no route is given.
	 */
	@Override
	public void setRoute(RouteDefinition routeToTrack, NavigationEvent event) {
		RouteSupport routeSupport = this.routeSupport;
		boolean alternatives = this.alternativesVisible;

		new StringBuilder("### jestesmy w route support count: ").append(routeSupport.getRoutes().size());

		routeSupport.clearRoutes();

		routeSupport.currentSection = routeToTrack;

		List<RouteDefinition> tempLives = null;
		if (event != null) {
			tempLives = event.alternatives;
		}

		if (tempLives != null && routeToTrack != null) {
			new StringBuilder("setRoute, tempLives size: ").append(tempLives.size());
			new StringBuilder("route token: ").append(routeToTrack.routeData.key);

			List<RouteDefinition> liveRoutes = new ArrayList<>();
			for (RouteDefinition live : tempLives) {
				new StringBuilder("route token: ").append(live.profile).append(", live base token: ").append(live.routeData.startKey);
				if (routeToTrack.routeData.key.equals(live.routeData.startKey)) {
					liveRoutes.add(live);
				}
			}

			if (!liveRoutes.isEmpty()) {
				routeSupport.alternatives = liveRoutes;
				RouteSupport.updateLiveRoutes(routeSupport.alternatives);
			}
		}

		routeSupport.rebuildRoutes();

		ClientEventLogger.getInstance().log(LogCategory.ROUTE_HANDLING, "RouteSupport",
				"setting route=%s with %d alternatives. Total routes count=%d",
				routeToTrack, tempLives != null ? tempLives.size() : 0, routeSupport.getRoutes().size());

		float positionRetargetToken = routeToTrack != null ? routeToTrack.positionAt(0) : 0.0f;
		NetLocation selectProfileToken = routeToTrack != null ? routeToTrack.profile : null;
		routeSupport.selectRoute(positionRetargetToken, selectProfileToken, alternatives);
	}

	/**
	 * Acts only when the alternatives id changes, compared null-safely, so repeated events with
	 * the same id do nothing; the currently selected profile is selected again.
	 */
	@Override
	public void showAlternatives(NavigationEvent event) {
		RouteSupport routeSupport = this.routeSupport;

		boolean alternatives = this.alternativesVisible;

		if (!Objects.equals(routeSupport.alternativesId, event.alternativesId)) {
			routeSupport.clearRoutes();

			routeSupport.sections = new ArrayList<>(event.routes);
			if (!event.alternatives.isEmpty()) {
				routeSupport.alternatives = new ArrayList<>(event.alternatives);
				RouteSupport.updateLiveRoutes(routeSupport.alternatives);
			}

			routeSupport.alternativesId = event.alternativesId;
			routeSupport.rebuildRoutes();

			routeSupport.selectRoute(0.0f, routeSupport.routeColors.selected, alternatives);
		}
	}

	/**
	 * Moving the selected id to the end of routeIds makes drawScene draw it last, above the other
	 * routes.
	 */
	@Override
	public void selectRoute(NetLocation selectedProfile) {
		RouteSupport routeSupport = this.routeSupport;

		routeSupport.routeColors.select(selectedProfile);

		for (int i = 0; i < routeSupport.routeIds.size(); ++i) {
			if (routeSupport.routeIds.get(i).equals(selectedProfile)) {
				Collections.swap(routeSupport.routeIds, i, routeSupport.routeIds.size() - 1);
				break;
			}
		}

		this.mapDrawer.setRouteId(selectedProfile);
	}

	/**
	 * Stops background tile work with shutdownNow, shuts the route layers down and drops the
	 * section and alternatives.
	 */
	@Override
	public void release() {
		this.executor.shutdownNow();

		RouteSupport routeSupport = this.routeSupport;

		routeSupport.routeLayer.shutdown();
		routeSupport.warnings.shutdown();

		routeSupport.currentSection = null;

		routeSupport.alternativesId = null;
		routeSupport.alternatives = null;
	}

	/**
	 * Leaves navigation, finishes any pan animation at once and drops the displayed location, so
	 * the next fix starts without smoothing.
	 */
	public void stopFollowing() {
		this.setNavigating(false, null);

		LocationTracker locationTracker = this.locationTracker;

		if (locationTracker.panAnimation.timeline.isActive()) {
			locationTracker.panAnimation.timeline.update(Double.POSITIVE_INFINITY);
		}
		locationTracker.displayedLocation = null;

		if (this.navigating) {
			this.mapDrawer.setLivesEnabled(false);
			this.markerSettings.setNavigating(false);
		}
	}

	/**
	 * Haze lives and marker settings are told only on a change. The camera is centered only when
	 * navigation starts with a position. The frame target of 15 fps navigating or 40 otherwise is
	 * set on every call.
	 */
	private void setNavigating(boolean navigating, GeoPoint startPosition) {
		boolean changed = this.navigating != navigating;
		this.navigating = navigating;

		if (changed) {
			this.mapDrawer.setLivesEnabled(navigating);
			this.markerSettings.setNavigating(navigating);
		}

		if (navigating && changed && startPosition != null) {
			this.locationTracker.centerCamera(this.camera, startPosition);
		}

		this.fpsCounter.setTargetFps(navigating ? 15.0f : 40.0f);
	}

	/**
	 * Tile colors come from colorFor while tiles are built, so a theme change clears the cache and
	 * refreshes the warnings.
	 */
	@Override
	public void setDarkTheme(boolean darkTheme) {
		if (this.darkTheme != darkTheme) {
			this.darkTheme = darkTheme;

			this.clearCache(true);

			RouteSupport routeSupport = this.routeSupport;
			boolean alternatives = this.alternativesVisible;
			routeSupport.warnings.refresh(alternatives);
		}
	}

	/**
	 * The filtered cache hides zoom levels while alternatives are off, so a change rebuilds the
	 * tiles and refreshes the route layer.
	 */
	@Override
	public void setAlternativesVisible(boolean alternatives) {
		if (this.alternativesVisible != alternatives) {
			this.alternativesVisible = alternatives;
			this.clearCache(true);
			this.routeSupport.routeLayer.refresh(alternatives);
		}
	}

	@Override
	public void toggleOverlays() {
		this.routeMarkers.routeVisible ^= true;
	}

	/**
	 * Considers graphics for the places collected in pending during the last drawScene. The
	 * threshold is camera distance / 1000 / 6, so distance 3000 gives 0.5. The closest graphics
	 * inside it win, ties included, and the callback gets an empty list when none qualify.
	 */
	@Override
	public void findTappedWaypoints(float screenX, float screenY, MapPickListener callback) {
		List<MapGraphic> waypoints = new ArrayList<>();

		List<MapGraphic> rects = this.overlayBuffers.graphicsFor(Collections.unmodifiableCollection(this.waypointMarker.pending),
				DrawableKey.fromResource(R.drawable.waypoint));

		final double DISTANCE_THRESHOLD = 6;
		GeoPoint point = this.camera.screenToGeo(screenX, screenY);
		double tapDistanceThreshold = (this.camera.getDistance() / 1000d) / DISTANCE_THRESHOLD;
		double tapDistance = Double.POSITIVE_INFINITY;
		for (MapGraphic rect : rects) {
			double distance = FPSphericalProjection.distanceApproximated(point, rect.getPlace().getLocation());
			if (distance >= tapDistanceThreshold) {
				continue;
			}
			if (distance < tapDistance) {
				waypoints.clear();
				waypoints.add(rect);
				tapDistance = distance;
			} else if (distance == tapDistance) {
				waypoints.add(rect);
			}
		}

		callback.onObjectsSelected(screenX, screenY, point, waypoints);
	}

	@Override
	public void setRouteOpacity(float opacity) {
		RouteSupport routeSupport = this.routeSupport;
		routeSupport.colorCache.setOpacity(opacity);
	}

	@Override
	public void setRouteOpacityEnabled(boolean enabled) {
		routeSupport.colorCache.enabled = enabled;
	}

	/**
	 * The rect center goes to clip coordinates; with no projection yet it is null, which keeps
	 * drawScene from drawing the indicator.
	 */
	@Override
	public void setWorkIndicatorArea(Rect rect) {
		WorkIndicatorLayer workIndicator = this.workIndicator;
		Camera camera = this.camera;

		workIndicator.center = camera.projection != null ? new PointF(camera.projection.toClipX(rect.exactCenterX()), camera.projection.toClipY(rect.exactCenterY())) : null;
	}

	/**
	 * NONE clears the working flag but keeps the last work type.
	 */
	@Override
	public void setWorkType(WorkIndicator.WorkType kind) {
		WorkIndicatorLayer workIndicator = this.workIndicator;

		workIndicator.working = kind != WorkIndicator.WorkType.NONE;
		if (workIndicator.working) {
			workIndicator.workType = kind;
		}
	}

	@Override
	public void setCameraFocus(CameraFocus focus) {
		this.camera.focus = focus;
	}

	/**
	 * Eases the camera distance with accelerate then decelerate curves; a target below the current
	 * distance uses the reversed sequence over the swapped range. An equal target cancels any
	 * running zoom timeline.
	 */
	@Override
	public void animateZoomTo(float zoom) {
		Camera current = this.camera;

		double newDistance = Camera.distanceForZoom(zoom);
		double currentDistance = current.getDistance();

		if (newDistance != currentDistance) {
			current.zoomTimeline = new BracketState();
			CompositeCurve sequence = new CompositeCurve(AccelerateCurve.create(), DecelerateCurve.create());
			CompositeCurve tweens = currentDistance < newDistance ? new CompositeCurve(sequence, new Curve(currentDistance, newDistance)) : new CompositeCurve(new ReversedCurve(sequence), new Curve(newDistance, currentDistance));
			current.zoomTimeline.moveTo(tweens, 1.0);
		} else {
			current.zoomTimeline = null;
		}
	}

	@Override
	public void setCentered(boolean centered) {
		this.camera.locked = centered;
	}

	@Override
	public boolean project(float[] sinkArray, GeoPoint position) {
		return this.camera.projectToScreen(sinkArray, position);
	}

	/**
	 * For example, distance 4000 gives zoom 1.0 when zooming in and 4.0 when zooming out.
	 */
	@Override
	public void animateZoom(boolean zoomIn) {
		// One step halves or doubles the camera distance.
		this.animateZoomTo((float) (this.camera.getDistance() / 2000.0 * (zoomIn ? 0.5 : 2.0)));
	}

	@Override
	public void setRotationEnabled(boolean enabled) {
		this.camera.rotating = enabled;
	}

	@Override
	public void setTiltEnabled(boolean enabled) {
		// A locked camera drops the 3D tilt.
		this.camera.locked = !enabled;
	}

	@Override
	public void resetView() {
		this.stopFollowing();
	}
}
