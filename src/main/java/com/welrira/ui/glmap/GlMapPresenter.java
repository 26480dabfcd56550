/*
 * Connects the map screen to an OpenGL map renderer. The presenter turns UI calls such as
 * location, zoom, route, selection and visible area into tasks for a MapEventDispatcher. Its inner
 * GlMapContainer builds the GLSurfaceView, the renderer and the gesture detectors. Renderer
 * callbacks reach the main thread through a Handler on the main looper, while camera changes from
 * gestures are queued onto the GL thread with queueEvent. The dispatcher is detached whenever a
 * view is created, paused or released, or its surface leaves the window, and it is reattached only
 * when a renderer reports its surface ready and has not been disposed. Taps are picked through the
 * dispatcher and come back through onObjectsSelected, which fills the selected-point and label
 * models on the main thread.
 */
package com.welrira.ui.glmap;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.MotionEventCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.welrira.crash.CrashReporter;
import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.aggregate.Place;
import com.welrira.datamodel.maps.MapRegion;
import com.welrira.light.LightManagerBase;
import com.welrira.map.control.MapPreferences;
import com.welrira.map.control.MapStateStore;
import com.welrira.map.control.SurfaceStore;
import com.welrira.map.control.ViewTracker;
import com.welrira.map.control.ZoomSource;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.PublicTransportStop;
import com.welrira.net.protocol.objects.DepartureInfo;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.opengl.Camera;
import com.welrira.opengl.GlConfigChooser;
import com.welrira.opengl.HazeLog;
import com.welrira.opengl.MapPickListener;
import com.welrira.opengl.MapRenderer;
import com.welrira.opengl.RendererCallbacks;
import com.welrira.opengl.SpringState;
import com.welrira.legacy.R;
import com.welrira.services.WorkIndicator;
import com.welrira.services.core.AdManager;
import com.welrira.services.core.DayNightTimeManager;
import com.welrira.services.map.MapHost;
import com.welrira.services.navigation.NavigationEvent;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.IconResolver;
import com.welrira.ui.activity.map.MapGraphicComparator;
import com.welrira.ui.controller.InactivityHider;
import com.welrira.ui.controller.RouteInfoFormatter;
import com.welrira.ui.layout.metrics.ViewportSize;
import com.welrira.ui.graphics.MapGraphic;
import com.welrira.ui.location.LocationFix;
import com.welrira.ui.location.LocationUpdateController;
import com.welrira.ui.mapview.renderer.CameraFocus;
import com.welrira.ui.model.CompassModel;
import com.welrira.ui.model.ErrorModel;
import com.welrira.ui.model.MapState;
import com.welrira.ui.model.SpeedLimitModel;
import com.welrira.ui.model.SelectedPointModel;
import com.welrira.ui.model.VisibilityModel;
import com.welrira.ui.model.WorkIndicatorModel;
import com.welrira.ui.model.zoom.ZoomController;
import com.welrira.ui.navigator.tap.TapListener;
import com.welrira.ui.view.CustomImageView;
import com.welrira.utils.FormatUtils;
import com.welrira.utils.Throttle;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Implements MapPickListener so that PickObjectsTask can hand picked graphics back to
 * onObjectsSelected; most other overrides only wrap their arguments in a dispatcher task, so the
 * work itself is carried out by the dispatcher, not here.
 */
public final class GlMapPresenter extends MapViewHolder implements MapPickListener {
    final IconResolver mapController;
    private final GLSurfaceView.Renderer renderer;
    private final MapPreferences preferences;
    private final ZoomSource dataSource;
    final AdManager services;
    final MapHost mapDataSource;
    final DrawableFactory uiContext;
    final Camera camera;
    final Handler mainHandler;
    final MapEventDispatcher dispatcher;
    /**
     * Only gates the light-manager touch calls in the surface's onTouchEvent; gestures themselves
     * are never throttled.
     */
    Throttle throttle = new Throttle(5000L);
    /**
     * NaN means no cached value, which makes getAspectRatio measure the GL view; updateAspectRatio
     * fills it and onSurfaceReady clears it again.
     */
    float cachedAspectRatio = Float.NaN;
    /**
     * Passed into each new MapRenderer at construction, so a container created later starts with
     * the last value set by setFollowMode; it starts as the negation of isDay().
     */
    boolean northUp;
    /**
     * The current surface and renderer; null until the first createView, and set back to null when
     * its surface detaches from the window.
     */
    GlMapContainer containerHolder;
    /**
     * Replaced on every bindViews and read by the gesture callbacks and by onObjectsSelected.
     */
    SelectionState selectionState;
    private final CustomImageView.LayoutChangeListener overlayListener;
    private final TapListener tapHandler;
    private final CrashReporter crashLog;
    private final MapStateStore stateStore;
    private final SurfaceStore storage;
    private final ViewTracker viewTracker;
    private final ViewportSize viewportSize;

    /**
     * Only stores collaborators and builds the dispatcher and overlay listener; no view or
     * renderer exists until createView.
     */
    public GlMapPresenter(Context context, DefaultRegistry settings, DrawableFactory uiContext, AdManager services,
                          IconResolver mapController, MapHost mapDataSource,
                          ErrorModel errorModel, ZoomController zoomController,
                          MapState mapState, CompassModel compassModel,
                          SelectedPointModel routeModel, RouteInfoFormatter formatter, MapLocationModel locationModel,
                          WorkIndicatorFactory overlayFactory, VisibilityModel visibilityModel,
                          InactivityHider inactivityHider, TapListener tapHandler,
                          CrashReporter crashLog, GLSurfaceView.Renderer renderer,
                          MapPreferences preferences, ZoomSource dataSource, Camera camera,
                          DayNightTimeManager dayNightTimeManager, MapStateStore stateStore,
                          SurfaceStore storage, ViewTracker viewTracker,
                          ViewportSize viewportSize) {

        super(context, settings, errorModel, zoomController, mapState, compassModel, routeModel, formatter, locationModel, overlayFactory, visibilityModel, inactivityHider);

        this.tapHandler = tapHandler;
        this.crashLog = crashLog;
        this.renderer = renderer;
        this.preferences = preferences;
        this.dataSource = dataSource;
        this.uiContext = uiContext;
        this.services = services;
        this.mapController = mapController;
        this.mapDataSource = mapDataSource;
        // This handler carries the GL-side callbacks (zoom, resolved points, picked objects,
        // surface ready, pinch scale) back to the main thread.
        this.mainHandler = new Handler(context.getMainLooper());
        this.northUp = !dayNightTimeManager.isDay();
        this.camera = camera;
        this.stateStore = stateStore;
        this.storage = storage;
        this.viewTracker = viewTracker;
        this.viewportSize = viewportSize;

        // Callbacks from the GL thread are handed over to the main thread
        this.dispatcher = new MapEventDispatcher() {
            @Override
            protected void onZoomLevelChanged(final float value) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        zoomListener.onZoomChanged(value);
                    }
                });
            }

            @Override
            protected void deliverPoint(final GeoPoint point, final PointResolver.Callback callback) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPoint(point);
                    }
                });
            }

            @Override
            protected void deliverScreenPoint(final GeoPoint point, final float x, final float y, final PointResolver.Callback callback) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onScreenPoint(point, x, y);
                    }
                });
            }
        };

        // The overlay frame is treated as screen coordinates and kept in the live container; with
        // no container the frame is dropped, and a new container's rect stays empty, so it
        // publishes nothing until the next frame change.
        this.overlayListener = new CustomImageView.LayoutChangeListener() {
            @Override
            public void onFrameChanged(Rect rect) {
                if (containerHolder != null) {
                    containerHolder.visibleRect.set(rect);
                    containerHolder.publishVisibleRect();
                }
            }
        };

        this.setHideDelay(7000L);
    }

    @Override
    public boolean isStale(View view) {
        // Any view other than the live container counts as stale, including the live container
        // once its renderer has been disposed.
        return !isOwnView(view);
    }

    @Override
    public View createView(Context context, View currentView, MapActivityListener navigatorActivityListener) {
        viewTracker.track(currentView);

        // Detach the renderer from the dispatcher
        dispatcher.attach(null);

        // Reuse the container only while its renderer hasn't been disposed
        View view = containerHolder != null && !containerHolder.renderHandle.disposed ?
                containerHolder.container : null;

        ViewParent viewParent = view != null ? view.getParent() : null;

        // A view that is still attached to a parent is removed from it and not reused
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(view);
            // When the parent is on a window, removing the view runs the onDetachedFromWindow
            // override below, which disposes the renderer and clears containerHolder, so a fresh
            // container is built next.
            view = null;
        }

        // No reusable view, create a new GL container
        if (view == null) {
            // Nothing here attaches the dispatcher to the new renderer; that happens in
            // onSurfaceReady once its surface exists.
            containerHolder = new GlMapContainer(context, viewTracker, navigatorActivityListener, storage, tapHandler, crashLog, viewportSize);
            view = containerHolder.container;
        }

        // Despite its name, updateCameraPosition pushes the current route and navigation status,
        // or a null pair, into the dispatcher, so every created or reused view starts with the
        // current route state.
        updateCameraPosition();

        return view;
    }

    @Override
    protected void bindViews(View previousView, View currentView, SelectedPointModel routeInfo,
                             RouteInfoFormatter formatter, InactivityHider inactivityHider,
                             VisibilityModel visibilityModel) {

        viewTracker.track(currentView);
        // A fresh SelectionState bundles the models passed here, so the gesture callbacks and
        // onObjectsSelected always use the ones from the latest bind.
        selectionState = new SelectionState(routeInfo, formatter, inactivityHider, visibilityModel);

        // The GL view is resumed only when the previous view is this presenter's live container,
        // which matches the pause done in detach.
        if (isOwnView(previousView)) {
            containerHolder.glView.onResume();
        }

        // With the setting off, the favorites task carries null instead of the store's list.
        List<FavoriteLocation> points = settings.getBoolean(RegistryKeys.MAP_SHOW_MY_POINTS) ?
                services.getModel().store.getLocations() : null;

        dispatcher.enqueue(new MapEventDispatcher.SetFavoritesTask(dispatcher, points));
    }

    @Override
    public void detach(View currentView) {
        if (currentView == null) {
            return;
        }

        // Relies on the container layout, where the GLSurfaceView is added as child 0 of the
        // FrameLayout; the cast requires the view to be a ViewGroup, and any other first child is
        // left running.
        View v = ((ViewGroup) currentView).getChildAt(0);
        if (v instanceof GLSurfaceView) {
            ((GLSurfaceView) v).onPause();
        }

        // After pausing, no renderer stays attached; only onSurfaceReady attaches one again.
        dispatcher.attach(null);
    }

    private boolean isOwnView(View view) {
        // A container whose renderer was disposed no longer counts as its own, even when the same
        // FrameLayout instance is passed in.
        return containerHolder != null && containerHolder.container == view && !containerHolder.renderHandle.disposed;
    }

    @Override
    public void updateCameraPosition() {
        // Both values are read from mapDataSource at call time.
        if (mapDataSource.hasRoute()) {
            dispatcher.setRoute(mapDataSource.getCurrentRoute(), mapDataSource.getNavigationStatus());
        } else {
            dispatcher.setRoute(null, null);
        }
    }

    @Override
    protected void onLocationUpdate(LocationFix.Update update, boolean valid) {
        GeoPoint point = update.point;
        float direction = update.direction;
        // km/h to m/s
        float speed = update.speed / 3.6f;
        // Example: 36 km/h becomes 36 / 3.6 = 10 m/s; direction, validity and accuracy pass
        // through unchanged.
        dispatcher.enqueue(new MapEventDispatcher.LocationTask(dispatcher, point, direction, speed, valid, update.accuracy));
    }

    @Override
    public void onPositionChanged(GeoPoint point, float scale) {
        // Like most setters below, this only wraps its arguments in a MapEventDispatcher task;
        // nothing here touches the renderer directly.
        dispatcher.enqueue(new MapEventDispatcher.PositionTask(dispatcher, point, scale));
    }

    @Override
    public void setRotationEnabled(boolean enabled) {
        dispatcher.enqueue(new MapEventDispatcher.RotationEnabledTask(dispatcher, enabled));
    }

    @Override
    protected void onFocusChanged(CameraFocus focus) {
        dispatcher.enqueue(new MapEventDispatcher.FocusTask(dispatcher, focus));
    }

    @Override
    public void setFollowMode(boolean enabled) {
        // Stored as well as queued, so a renderer built later by GlMapContainer gets the same mode
        // through its constructor.
        this.northUp = enabled;

        dispatcher.enqueue(new MapEventDispatcher.FollowModeTask(dispatcher, enabled));
    }

    @Override
    public void selectItems(List<FavoriteLocation> selection, FavoriteLocation origin) {
        dispatcher.enqueue(new MapEventDispatcher.SelectItemsTask(dispatcher, selection, origin));
    }

    @Override
    public void addItem(FavoriteLocation item) {
        dispatcher.enqueue(new MapEventDispatcher.AddItemTask(dispatcher, item));
    }

    @Override
    public void showRouteItem(Waypoint formatWaypoint) {
        dispatcher.enqueue(new MapEventDispatcher.ShowRouteItemTask(dispatcher, formatWaypoint));
    }

    @Override
    public void hideRouteItem(Waypoint formatWaypoint) {
        dispatcher.enqueue(new MapEventDispatcher.HideRouteItemTask(dispatcher, formatWaypoint));
    }

    @Override
    public void flashRouteItem(Waypoint formatWaypoint) {
        dispatcher.enqueue(new MapEventDispatcher.FlashRouteItemTask(dispatcher, formatWaypoint));
    }

    @Override
    public void setTiltEnabled(boolean enabled) {
        dispatcher.enqueue(new MapEventDispatcher.TiltEnabledTask(dispatcher, enabled));
    }

    @Override
    public void resetView() {
        dispatcher.enqueue(new MapEventDispatcher.ResetViewTask(dispatcher));
    }

    @Override
    public void setZoom(float zoom) {
        dispatcher.enqueue(new MapEventDispatcher.ZoomTask(dispatcher, zoom));
    }

    @Override
    public float getAspectRatio() {
        // A cached value from updateAspectRatio wins over measuring the current GL view.
        if (!Float.isNaN(cachedAspectRatio)) {
            return cachedAspectRatio;
        }

        GlMapContainer container = containerHolder;

        // Height over width, e.g. 1920 / 1080 = 1.78; with no container the ratio is 1.
        float value = container != null ? ((float) container.glView.getHeight() / container.glView.getWidth()) : 1.0f;

        // An unmeasured view with 0 height and 0 width gives 0 / 0 = NaN, which falls back to 1.
        return !Float.isNaN(value) ? value : 1.0f;
    }

    @Override
    public GeoPoint getCenter() {
        // Returns the camera's own center field; the camera is also updated inside runnables
        // queued on the GL view.
        return camera.center;
    }

    @Override
    public void release() {
        // Once disposeRenderer runs, GlRenderHandle.enqueue refuses tasks, and isOwnView and
        // createView treat the container as gone even though containerHolder stays set.
        dispatcher.attach(null);

        if (containerHolder != null) {
            containerHolder.disposeRenderer();
        }
    }

    @Override
    protected void onZoomStep(float increment) {
        GlMapContainer container = containerHolder;
        // A zoom step is dropped while a pinch is in progress, because onScaleEnd applies the
        // pinch's final zoom itself; with no container the step is applied directly.
        if (container == null || !container.scaleDetector.isInProgress()) {
            dispatcher.applyZoom(increment);
        }
    }

    @Override
    public void onObjectsSelected(final float x, final float y, final GeoPoint point,
                                  List<MapGraphic> results) {
        final MapGraphic graphic;

        // Collections.sort reorders the caller's list in place; the comparator's first element
        // becomes the picked graphic, and an empty list yields null.
        if (results.isEmpty()) {
            graphic = null;
        } else {
            Collections.sort(results, new MapGraphicComparator());
            graphic = results.get(0);
        }

        // Everything below runs on the main thread through mainHandler, using the final graphic
        // and coordinates captured here.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The selection listener hears every pick, including a null graphic, even when the
                // selection panel is inactive.
                if (selectionListener != null) {
                    selectionListener.onMapGraphic(graphic);
                }

                if (!selectionState.active) {
                    return;
                }

                SelectionState state = selectionState;
                SelectedPointModel routeInfo = state.routeInfo;
                // Screen coordinates are truncated toward zero, e.g. 120.9 becomes 120.
                routeInfo.x = (int) x;
                routeInfo.y = (int) y;
                routeInfo.icon = graphic;
                routeInfo.pending = true;
                routeInfo.setDataModel(point);

                RouteInfoFormatter formatter = state.formatter;
                formatter.lastUpdate = SystemClock.elapsedRealtime();
                MapGraphic selected = formatter.model.icon;
                // A picked graphic is labelled from its place; without one, the tapped point is
                // reverse-geocoded further down.
                if (selected != null) {
                    Place place = selected.getPlace();
                    SpeedLimitModel labelModel = formatter.routeModel;
                    Waypoint waypoint = place.getPlaceData();
                    String title;
                    if (waypoint != null) {
                        // Example: a favorite labelled Home on a waypoint named Main St gives
                        // "<Home>Main St"; when the name only repeats the described position, the
                        // title is just "<Home>".
                        FavoriteLocation favorite = formatter.settings.getModel().findByPoint(waypoint);
                        StringBuilder builder = new StringBuilder();
                        if (favorite != null && FormatUtils.isNotEmpty(favorite.label)) {
                            builder = builder.append('<').append(favorite.label).append('>');
                            if (waypoint.getName().equals(waypoint.getPointLocation().getPosition().describe())) {
                                title = builder.toString();
                            } else {
                                title = builder.append(waypoint.getName()).toString();
                            }
                        } else {
                            // Without a favorite that has a non-empty label, the title is the bare
                            // waypoint name.
                            title = builder.append(waypoint.getName()).toString();
                        }
                    } else {
                        Iterator<PublicTransportStop> iterator = place.getItems().iterator();
                        // Without a waypoint, the first stop names the title, and the flag tells
                        // formatDescription that more stops follow. With no stops the place name is used.
                        title = iterator.hasNext() ? formatter.formatDescription(iterator.next(), iterator.hasNext()) : place.getName();
                    }

                    Waypoint placeWaypoint = place.getPlaceData();
                    String subtitle = null;
                    // A waypoint's subtitle is its described position; stops are used only when
                    // the place has no waypoint.
                    if (placeWaypoint != null) {
                        subtitle = placeWaypoint.getPointLocation().getPosition().describe();
                    } else {
                        Iterator<PublicTransportStop> iterator = place.getItems().iterator();
                        if (iterator.hasNext()) {
                            PublicTransportStop stop = iterator.next();
                            // With two or more stops, the subtitle describes the second one,
                            // always with the flag set; a single stop falls back to its departure
                            // name in parentheses, e.g. "(12)", and then to its direction for type
                            // 6.
                            if (iterator.hasNext()) {
                                subtitle = formatter.formatDescription(iterator.next(), true);
                            } else {
                                DepartureInfo line = stop.departure;
                                if (line != null && FormatUtils.isNotEmpty(line.name)) {
                                    subtitle = "(" + line.name + ")";
                                } else if (stop.type == 6) {
                                    subtitle = stop.direction;
                                }
                            }
                        }
                    }
                    // When no stop rule applies, the subtitle stays null.
                    labelModel.setLabels(title, subtitle);
                    if (formatter.listener != null) {
                        formatter.listener.onPlaceShown();
                    }
                    // Returning here skips the geocoder path below.
                    return;
                }

                // Nothing selected on the map: describe the tapped location instead
                LocationUpdateController locationController = formatter.location;
                GeoPoint selectedPoint = formatter.model.getDataSource();
                LocationFix fix = locationController.geocoder.resolve(selectedPoint);
                String[] lines = fix.addressLines;
                // Missing address lines become two nulls so that lines[0] and lines[1] can be
                // read; the label model then gets null labels.
                if (lines == null) {
                    lines = new String[2];
                }
                MapRegion region = fix.region;
                // Without a region, the region model is not updated and keeps its previous value.
                if (region != null) {
                    formatter.regionModel.setRegion(region.getName());
                }
                formatter.routeModel.setLabels(lines[0], lines[1]);
                if (formatter.listener != null) {
                    formatter.listener.onLocationShown(fix);
                }
            }
        });
    }

    @Override
    public void setMapRotation(float angle) {
        dispatcher.enqueue(new MapEventDispatcher.RotationTask(dispatcher, angle));
    }

    @Override
    public void animateZoom(boolean zoomIn) {
        dispatcher.enqueue(new MapEventDispatcher.AnimateZoomTask(dispatcher, zoomIn));
    }

    @Override
    protected CustomImageView.LayoutChangeListener getOverlayListener() {
        return overlayListener;
    }

    @Override
    protected void onWorkIndicator(WorkIndicatorModel workIndicator) {
        WorkIndicator.WorkType workType = workIndicator.workType;
        // Only the work type is forwarded; the rest of the model stays on this side.
        dispatcher.enqueue(new MapEventDispatcher.WorkTypeTask(dispatcher, workType));
    }

    @Override
    public void updateAspectRatio(View view) {
        // The given view's height over width overrides the GL view's own size in getAspectRatio
        // until the next surface-ready callback clears it.
        this.cachedAspectRatio = (float) view.getHeight() / view.getWidth();
    }

    @Override
    public void onNavigationEvent(NavigationEvent navigationEvent) {
        dispatcher.enqueue(new MapEventDispatcher.NavigationEventTask(dispatcher, navigationEvent));
        // The tap handler gets the route currently held by mapDataSource alongside the event.
        tapHandler.onRoutesChanged(mapDataSource.getCurrentRoute(), navigationEvent);
    }

    @Override
    public void onRouteChanged(NetLocation route) {
        dispatcher.enqueue(new MapEventDispatcher.RouteChangedTask(dispatcher, route));
    }

    @Override
    public void requestPosition(GeoPoint point, PointResolver.Callback listener) {
        dispatcher.enqueue(new MapEventDispatcher.RequestPositionTask(dispatcher, point, listener));
    }

    /**
     * Builds one GL surface with its renderer, gestures and render handle, wrapped in a
     * FrameLayout; a container is single-use, since once disposed it is never reattached or
     * reused.
     */
    public final class GlMapContainer {
        final GLSurfaceView glView;
        final MapRenderer renderer;
        final GestureDetectorCompat gestureDetector;
        final ScaleGestureDetector scaleDetector;
        final GlRenderHandle renderHandle;
        /**
         * Overlay frame in screen coordinates, copied in by overlayListener; empty until the first
         * frame arrives.
         */
        final Rect visibleRect;
        FrameLayout container;
        /**
         * Screen position of the GL surface, refreshed on every layout and size change and
         * subtracted from visibleRect when publishing.
         */
        int offsetX;
        int offsetY;

        GlMapContainer(Context context, final ViewTracker viewTracker,
                       final MapActivityListener activityListener, SurfaceStore storage,
                       final TapListener tapHandler, CrashReporter crashLog,
                       ViewportSize viewportSize) {

            GlConfigChooser configChooser = new GlConfigChooser();
            this.visibleRect = new Rect();
            this.glView = new GLSurfaceView(context) {
                @Override
                public boolean onTouchEvent(final MotionEvent event) {
                    // The light-manager touch is sent only when the throttle reports its interval
                    // elapsed, and only for down and up actions; masking strips the pointer index,
                    // so a pointer down of any finger matches.
                    if (throttle.isIntervalElapsed()) {
                        int action = MotionEventCompat.ACTION_MASK & event.getAction();

                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN:
                            case MotionEvent.ACTION_POINTER_UP:
                            case MotionEvent.ACTION_UP:
                                LightManagerBase.touch(GlMapPresenter.this.context);
                                break;
                        }
                    }

                    // The gesture detector gets each event first; the scale detector only sees
                    // events it did not consume, and a consumed event also reports onMapTouched.
                    if (gestureDetector.onTouchEvent(event)) {
                        activityListener.onMapTouched();
                        return true;
                    }

                    if (scaleDetector.onTouchEvent(event)) {
                        return true;
                    }

                    return super.onTouchEvent(event);
                }

                // Called from onLayout and onSizeChanged after the superclass has applied the new
                // position or size.
                private void updateOffset() {
                    int[] locationOnScreen = new int[2];
                    getLocationOnScreen(locationOnScreen);

                    GlMapContainer.this.offsetX = locationOnScreen[0];
                    GlMapContainer.this.offsetY = locationOnScreen[1];

                    // Republished because the same overlay rect maps to a different surface rect
                    // once the surface moves.
                    publishVisibleRect();
                }

                @Override
                protected void onLayout(boolean changed, int l, int t, int r, int b) {
                    super.onLayout(changed, l, t, r, b);
                    updateOffset();
                }

                @Override
                protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                    super.onSizeChanged(w, h, oldw, oldh);
                    updateOffset();
                }

                @Override
                protected void onDetachedFromWindow() {
                    GlMapContainer container = GlMapContainer.this;

                    GlMapPresenter presenter = GlMapPresenter.this;
                    MapEventDispatcher dispatcher = presenter.dispatcher;

                    // Detach this surface's renderer from the dispatcher
                    GlRenderHandle renderer = container.renderHandle;
                    // The dispatcher is cleared only while it still holds this surface's handle,
                    // so a newer container attached meanwhile keeps its link.
                    if (dispatcher.renderHandle == renderer) {
                        dispatcher.attach(null);
                    }

                    container.disposeRenderer();

                    // The presenter's reference is cleared only if it still points here; a
                    // replacement built by createView is left in place.
                    if (container == presenter.containerHolder) {
                        presenter.containerHolder = null;
                    }

                    // The superclass runs last, after the renderer has been released.
                    super.onDetachedFromWindow();
                }

                @Override
                public void onPause() {
                    super.onPause();
                    // Hazes on the drawer are cleared on both pause and resume.
                    renderer.mapDrawer.clearHazes();
                }

                @Override
                public void onResume() {
                    super.onResume();
                    HazeLog.log("- GLES20Renderer.onResume");
                    renderer.mapDrawer.clearHazes();
                }
            };
            storage.register(glView);

            // GLSurfaceView requires the EGL client version and config chooser to be set before
            // setRenderer below; the same chooser is also handed to MapRenderer.
            glView.setEGLContextClientVersion(2);
            glView.setEGLConfigChooser(configChooser);

            // northUp and the speed-limit setting are read once here, when this renderer is built.
            this.renderer = new MapRenderer(context, uiContext.iconStore, services.getSession().createMatcher(), services.getDataCache(), mapDataSource, configChooser, camera, northUp,
                    settings.getBoolean(RegistryKeys.PREF_SPEED_LIMITS_ON_MAP_ENABLED), new RendererCallbacks() {
                @Override
                public void queueEvent(final Runnable runnable) {
                    // Lets the renderer put work on its own surface's GL queue.
                    glView.queueEvent(runnable);
                }

                @Override
                public void onSurfaceReady() {
                    // The surface-ready call moves to the main thread, where a disposed container
                    // is ignored; otherwise the dispatcher is attached, the cached aspect ratio is
                    // cleared so the next read measures this view, and pushState and the tracker
                    // follow.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!renderHandle.disposed) {
                                dispatcher.attach(renderHandle);
                                cachedAspectRatio = Float.NaN;
                                pushState();
                                viewTracker.onRendererReady();
                            }
                        }
                    });
                }
            }, mapController, context.getResources().getDimension(R.dimen.assist_frame_height),
                    tapHandler, mapDataSource, crashLog, viewportSize);

            gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    SelectionState state = selectionState;

                    // While the selection panel is visible or a point is pending, a touch-down
                    // sets active to the inverse of toggle()'s result and shows the hider;
                    // hider.restart() runs on every touch-down.
                    if (state.visibility.visible || state.formatter.model.pending) {
                        state.active = !state.toggle();
                        state.hider.show();
                    }

                    state.hider.restart();
                    // SimpleOnGestureListener.onDown returns false, so this listener never claims
                    // the down event itself.
                    return super.onDown(e);
                }

                @Override
                public boolean onSingleTapConfirmed(final MotionEvent event) {
                    // A panel over the map takes the taps; nothing is picked meanwhile.
                    if (!interactive) {
                        // Returning true consumes the tap without picking or notifying the tap
                        // handler.
                        return true;
                    }
                    int[] locationOnScreen = new int[2];
                    glView.getLocationOnScreen(locationOnScreen);
                    // Raw screen coordinates minus the surface's screen position give surface
                    // coordinates, e.g. a raw tap at (300, 500) on a surface at (0, 100) picks at
                    // (300, 400).
                    final float x = event.getRawX() - locationOnScreen[0];
                    final float y = event.getRawY() - locationOnScreen[1];

                    MapEventDispatcher dispatcher = GlMapPresenter.this.dispatcher;

                    // Passing the presenter as the pick listener routes results to
                    // onObjectsSelected; the tap handler separately gets the event's view-relative
                    // coordinates.
                    dispatcher.enqueue(new MapEventDispatcher.PickObjectsTask(dispatcher, x, y, GlMapPresenter.this));
                    tapHandler.onTap(new Point((int) event.getX(), (int) event.getY()));

                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    zoomIn();
                    LightManagerBase.touch(GlMapPresenter.this.context);
                    return true;
                }

                @Override
                public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
                                        final float distanceX, final float distanceY) {
                    // The selection is dismissed even for multi-finger scrolls, which then return
                    // false so that a pinch is not also a pan.
                    selectionState.dismiss();

                    if (MotionEventCompat.getPointerCount(e1) > 1 || MotionEventCompat.getPointerCount(e2) > 1) {
                        return false;
                    }

                    onMapDragged();
                    glView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            Camera cam = camera;
                            // The pan is skipped while the camera has no projection, but the tilt
                            // change and resetView still run.
                            if (cam.projection != null) {
                                // In rotation mode only the vertical distance pans.
                                cam.pan(cam.rotating ? 0.0f : distanceX, distanceY);
                            }
                            // In rotation mode a horizontal drag turns the map
                            if (cam.rotating) {
                                // Example: dragging 100 px to the right gives distanceX = -100,
                                // which raises the tilt by 100 / 500 = 0.2.
                                cam.setTilt(cam.getTilt() - distanceX / 500.0f);
                            }
                            renderer.resetView();
                        }
                    });

                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, final MotionEvent e2,
                                       final float velocityX, final float velocityY) {
                    selectionState.dismiss();

                    if (MotionEventCompat.getPointerCount(e1) > 1 || MotionEventCompat.getPointerCount(e2) > 1) {
                        return false;
                    }

                    onMapDragged();

                    int[] locationOnScreen = new int[2];
                    glView.getLocationOnScreen(locationOnScreen);
                    final float x = e2.getRawX() - locationOnScreen[0];
                    final float y = e2.getRawY() - locationOnScreen[1];

                    // The spring starts at the release point in surface coordinates, with the
                    // fling velocity in pixels per second.
                    final SpringState springState = new SpringState(x, y, velocityX, velocityY);

                    glView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            // Assigned inside queueEvent, like the scroll and pinch changes, so
                            // gestures change the camera only from the GL queue.
                            camera.fling = springState;
                            renderer.resetView();
                        }
                    });

                    return true;
                }
            });

            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
                // pinchStartZoom is set on the main thread at scale begin; pinchScale is written
                // on the GL thread by each scale event and read there again at scale end.
                private float pinchStartZoom;
                private float pinchScale;

                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    pinchStartZoom = zoomHolder.getActiveZoom().getZoom();
                    selectionState.dismiss();

                    return true;
                }

                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    final float scaleFactor = detector.getScaleFactor();

                    glView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            Camera cam = camera;
                            cam.zoomTimeline = null;
                            // Dividing by the scale factor brings the camera closer when the
                            // fingers spread, e.g. distance 1000 with factor 2 becomes 500;
                            // results are clamped to 60 through 15,000,000.
                            cam.setDistance(Math.max(60.0, Math.min(cam.getDistance() / scaleFactor, 1.5E07)));
                            // The reported scale is distance / 2000, so 500 gives 0.25;
                            // updateScale is then posted to the main thread.
                            final float value = (float) (camera.getDistance() / 2000.0);

                            pinchScale = value;

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateScale(value);
                                }
                            });
                        }
                    });

                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {
                    final MapViewHolder base = GlMapPresenter.this;

                    // The active zoom is persisted and read on the main thread, then applied
                    // through the dispatcher after the pinch report has been queued.
                    base.zoomHolder.getActiveZoom().persistZoom();
                    float zoom = base.zoomHolder.getActiveZoom().getZoom();

                    // Copied to a final local so the queued runnables report the zoom from this
                    // pinch's start.
                    final float startZoom = pinchStartZoom;
                    glView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            // Runs after the pinch's queued scale events, so pinchScale holds the last value.
                            final float lastScale = pinchScale;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    activityListener.onPinchZoom(startZoom, lastScale);
                                }
                            });
                        }
                    });

                    dispatcher.applyZoom(zoom);
                }
            });

            // The handle must exist before any surface-ready callback, which reads renderHandle on
            // the main thread.
            this.renderHandle = new GlRenderHandle(glView, renderer);

            this.glView.setRenderer(renderer);

            this.container = new FrameLayout(context);
            // The GL view sits at child 0, which detach relies on when it pauses the surface.
            this.container.addView(glView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        final void publishVisibleRect() {
            // An empty rect, as before the overlay reports any frame, is not sent.
            if (visibleRect.isEmpty()) {
                return;
            }

            MapEventDispatcher dispatcher = GlMapPresenter.this.dispatcher;

            // The visible rect is passed relative to the GL surface
            Rect rect = new Rect(visibleRect.left - offsetX, visibleRect.top - offsetY,
                    visibleRect.right - offsetX, visibleRect.bottom - offsetY);
            // Example: an overlay rect (0, 200, 1080, 1920) over a surface at screen (0, 100) is
            // sent as (0, 100, 1080, 1820).
            dispatcher.enqueue(new MapEventDispatcher.VisibleRectTask(dispatcher, rect));
        }

        final void disposeRenderer() {
            GlRenderHandle handle = renderHandle;
            // From here on, GlRenderHandle.enqueue refuses tasks, and onSurfaceReady, isOwnView
            // and createView skip this container.
            handle.renderer.release();
            handle.disposed = true;
        }
    }
}
