package com.welrira.ui.glmap;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.services.map.UiListener;
import com.welrira.services.navigation.NavigationEvent;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.controller.InactivityHider;
import com.welrira.ui.controller.RouteInfoFormatter;
import com.welrira.ui.event.MapAtlasListener;
import com.welrira.ui.event.ModelChangeListener;
import com.welrira.ui.location.LocationFix;
import com.welrira.ui.mapview.renderer.CameraFocus;
import com.welrira.ui.model.CompassModel;
import com.welrira.ui.model.ErrorModel;
import com.welrira.ui.model.MapState;
import com.welrira.ui.model.ObservableModel;
import com.welrira.ui.model.SelectedPointModel;
import com.welrira.ui.model.VisibilityModel;
import com.welrira.ui.model.WorkIndicatorModel;
import com.welrira.ui.model.zoom.ZoomController;
import com.welrira.ui.view.CustomImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The map presenter as the map screen holds it: it owns the screen's map state (tracking, zoom,
 * rotation, tilt, search results, selection, layers) and turns it into renderer calls, which the
 * concrete presenter (GlMapPresenter) queues to its surface. The map screen creates the view
 * through createView, binds it with attach and releases it with detach.
 */
public abstract class MapViewHolder implements PointResolver, UiListener {
    /**
     * Called with the zoom the renderer settled on after an animation or a pinch.
     */
    public interface ZoomListener {
        void onZoomChanged(float zoom);
    }

    protected final Context context;
    protected final DefaultRegistry settings;
    protected final ErrorModel errorModel;
    public final ZoomController zoomHolder;
    protected final MapState mapState;
    protected final CompassModel compassModel;
    protected final SelectedPointModel routeModel;
    protected final RouteInfoFormatter formatter;
    protected final MapLocationModel locationModel;
    protected final WorkIndicatorFactory overlayFactory;
    /**
     * The work indicator of the attached view, from overlayFactory.
     */
    protected WorkTypeListener workTypeListener;
    protected final VisibilityModel visibilityModel;
    protected final InactivityHider inactivityHider;
    private final Handler hideHandler;

    /**
     * Renderer zoom reports go into the zoom model, so zoomIn/zoomOut step from what is shown.
     */
    protected ZoomListener zoomListener = new ZoomListener() {
        @Override
        public void onZoomChanged(float zoom) {
            zoomHolder.setZoom(zoom);
        }
    };
    /**
     * The map screen, told of each picking result; null while no screen is attached.
     */
    protected MapAtlasListener selectionListener;

    private long hideDelay;
    private View waitCover;
    private View currentView;
    boolean tracking = true;
    boolean interactive = true;
    boolean searchMode;
    boolean trafficVisible;
    boolean onroadWarningsVisible = true;
    boolean tilted;
    NetLocation highlightedAlternative;
    NavigationEvent alternatives;
    FavoriteLocation selected;
    List<FavoriteLocation> results;
    /**
     * The point moveTo showed last, shown again on a new surface while not tracking.
     */
    GeoPoint shown;

    private final Runnable hideWaitCover = new Runnable() {
        @Override
        public void run() {
            if (waitCover != null) {
                waitCover.setVisibility(View.GONE);
            }
        }
    };

    private final ModelChangeListener modelListener = new ModelChangeListener() {
        @Override
        public void onModelChanged(ObservableModel model) {
            if (model == locationModel) {
                onLocation(locationModel.update, locationModel.valid);
            } else if (model == zoomHolder) {
                setZoom(zoomHolder.getActiveZoom().getZoom());
            } else if (model == mapState) {
                // MapState.enabled is the tracking switch; the map turns with the heading while on.
                setRotationEnabled(mapState.enabled);
            }
        }
    };

    protected MapViewHolder(Context context, DefaultRegistry settings, ErrorModel errorModel,
                            ZoomController zoomController, MapState mapState, CompassModel compassModel,
                            SelectedPointModel routeModel, RouteInfoFormatter formatter,
                            MapLocationModel locationModel, WorkIndicatorFactory overlayFactory,
                            VisibilityModel visibilityModel, InactivityHider inactivityHider) {
        this.context = context;
        this.settings = settings;
        this.errorModel = errorModel;
        this.zoomHolder = zoomController;
        this.mapState = mapState;
        this.compassModel = compassModel;
        this.routeModel = routeModel;
        this.formatter = formatter;
        this.locationModel = locationModel;
        this.overlayFactory = overlayFactory;
        this.visibilityModel = visibilityModel;
        this.inactivityHider = inactivityHider;
        this.hideHandler = new Handler(context.getMainLooper());
        this.tilted = settings.getBoolean(RegistryKeys._3D_VIEW);
        this.trafficVisible = settings.getBoolean(RegistryKeys.SHOW_TRAFFIC);

        locationModel.addListener(modelListener);
        zoomController.addListener(modelListener);
        mapState.addListener(modelListener);
    }

    // ---- the view, as the map screen sees it

    /**
     * @return the map view to put in the screen's frame; a live one is reused
     */
    public abstract View createView(Context context, View currentView, MapActivityListener listener);

    /**
     * @return true when the given view is no longer this holder's live map view
     */
    public abstract boolean isStale(View view);

    /**
     * Binds a view from createView to this holder's models and pushes the map state to it. The
     * wait cover stays up until hideDelay has passed.
     */
    public final void attach(View view, View waitCover) {
        View previous = this.currentView;
        this.currentView = view;
        setWaitCover(waitCover);
        bindViews(previous, view, routeModel, formatter, inactivityHider, visibilityModel);
        workTypeListener = overlayFactory.createListener(view, getOverlayListener());
        pushState();
    }

    /**
     * Hands the whole map state to the renderer: after binding a view, and again once a new
     * surface's renderer is ready, since tasks sent before that are dropped.
     */
    protected final void pushState() {
        updateCameraPosition();
        setZoom(zoomHolder.getActiveZoom().getZoom());
        setTiltEnabled(tilted);
        selectItems(results, selected);
        if (!tracking && shown != null) {
            onPositionChanged(shown, 0f);
        }
        if (alternatives != null) {
            onNavigationEvent(alternatives);
        }
        if (highlightedAlternative != null) {
            onRouteChanged(highlightedAlternative);
        }
        if (locationModel.update != null) {
            onLocation(locationModel.update, locationModel.valid);
        }
    }

    /**
     * Pauses the surface of a view bound by attach.
     */
    public abstract void detach(View view);

    public final void setWaitCover(View waitCover) {
        hideHandler.removeCallbacks(hideWaitCover);
        this.waitCover = waitCover;
        if (waitCover != null) {
            hideHandler.postDelayed(hideWaitCover, hideDelay);
        }
    }

    protected final void setHideDelay(long delay) {
        this.hideDelay = delay;
    }

    // ---- camera

    public final boolean isTracking() {
        return tracking;
    }

    /**
     * While tracking, the camera follows each valid position. Turning it on moves the camera to
     * the last position at once.
     */
    public final void setTracking(boolean tracking) {
        // The shared map state is the tracking switch (its button, rotation, automatic rerouting).
        if (mapState.enabled != tracking) {
            mapState.toggle();
        }
        if (this.tracking == tracking) {
            return;
        }
        this.tracking = tracking;
        if (tracking && locationModel.update != null && locationModel.valid) {
            onPositionChanged(locationModel.update.point, 0f);
        }
    }

    /**
     * Moves the camera to a point, which ends tracking. A null point leaves the camera where it
     * is; a scale of 0 keeps the zoom.
     */
    public final void moveTo(GeoPoint point, float scale) {
        setTracking(false);
        if (point != null) {
            shown = point;
            onPositionChanged(point, scale);
        }
    }

    /**
     * A GPS position, handed over on the main thread by the map manager's UI handler: it becomes
     * the position shown, which the view follows while tracking.
     */
    @Override
    public final void onLocationUpdate(boolean newLocation, LocationInfo location, float distance) {
        if (location != null) {
            Float speed = location.getSpeedKmh();
            locationModel.setUpdate(new LocationFix.Update(location, location.location, speed != null ? speed : 0f,
                    location.course != null ? (float) Math.toRadians(location.course) : 0f), true);
        }
    }

    @Override
    public final void reset() {
        locationModel.setUpdate(null, false);
    }

    /**
     * The surface draws continuously, so tiles loaded meanwhile show with the next frame.
     */
    @Override
    public final void onTileUpdated(BoundingBox bounds) {
    }

    final void onLocation(LocationFix.Update update, boolean valid) {
        if (update == null) {
            return;
        }
        // Moving the camera first: the move drops the marker's dead-reckoned position, which the
        // position update then sets again. While tracking the map also turns to the heading, and
        // the compass with it; the renderer follows the position only then.
        if (tracking && valid) {
            onPositionChanged(update.point, 0f);
            setMapRotation(update.direction);
            compassModel.setHeading(update.direction);
        }
        onLocationUpdate(update, tracking && valid);
    }

    /**
     * Brings the map closer: a zoom is the span shown (ZoomLevelModel shows it as a distance), so
     * the controller's next lower level, and a double tap or the "+" button shows less.
     *
     * @return the zoom now asked of the renderer
     */
    public final float zoomIn() {
        ZoomController.ZoomResult result = zoomHolder.zoomOut();
        setZoom(result.zoom);
        return result.zoom;
    }

    public final float zoomOut() {
        ZoomController.ZoomResult result = zoomHolder.zoomIn();
        setZoom(result.zoom);
        return result.zoom;
    }

    /**
     * A drag on the map ends tracking, so the camera stays where the user put it.
     */
    protected final void onMapDragged() {
        shown = null;
        setTracking(false);
    }

    /**
     * @param scale camera distance over 2000 m, as a pinch reports it
     */
    protected final void updateScale(float scale) {
        zoomHolder.setZoom(scale);
    }

    public final void toggle3d() {
        tilted = !tilted;
        settings.putBoolean(RegistryKeys._3D_VIEW, tilted);
        setTiltEnabled(tilted);
    }

    // ---- layers and selection

    public final void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
        if (!searchMode) {
            showResults(null, null);
        }
    }

    /**
     * Shows search results as markers, with one of them selected.
     */
    public final void showResults(List<FavoriteLocation> results, FavoriteLocation selected) {
        this.results = results != null ? new ArrayList<>(results) : null;
        this.selected = selected;
        selectItems(this.results, selected);
    }

    public final void setSelected(FavoriteLocation selected) {
        this.selected = selected;
        selectItems(results, selected);
    }

    /**
     * The map screen stores the setting itself; this only redraws the map with or without traffic.
     */
    public final void setTrafficVisible(boolean visible) {
        this.trafficVisible = visible;
        resetView();
    }

    public final void toggleOnroadWarnings() {
        onroadWarningsVisible = !onroadWarningsVisible;
        resetView();
    }

    /**
     * Draws the routes a route download offers, until one is chosen (null).
     */
    public final void showAlternatives(NavigationEvent event) {
        this.alternatives = event;
        if (event != null) {
            onNavigationEvent(event);
        }
    }

    /**
     * Draws the given route alternative as the selected one, until another is highlighted.
     */
    public final void highlightAlternative(NetLocation alternative) {
        this.highlightedAlternative = alternative;
        onRouteChanged(alternative);
    }

    /**
     * While not interactive (a panel covers the map), taps select nothing.
     */
    public final void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * Closes the map menu: the map panels hide again after the usual delay.
     */
    public final void closeMenu() {
        inactivityHider.setAutoHide(true);
    }

    public final void setSelectionListener(MapAtlasListener listener) {
        this.selectionListener = listener;
    }

    // ---- the concrete presenter

    protected abstract void bindViews(View previousView, View currentView, SelectedPointModel routeInfo,
                                      RouteInfoFormatter formatter, InactivityHider inactivityHider,
                                      VisibilityModel visibilityModel);

    public abstract void updateCameraPosition();

    protected abstract void onLocationUpdate(LocationFix.Update update, boolean valid);

    public abstract void onPositionChanged(GeoPoint point, float scale);

    public abstract void setRotationEnabled(boolean enabled);

    protected abstract void onFocusChanged(CameraFocus focus);

    public abstract void setFollowMode(boolean enabled);

    public abstract void selectItems(List<FavoriteLocation> selection, FavoriteLocation origin);

    public abstract void addItem(FavoriteLocation item);

    public abstract void showRouteItem(Waypoint waypoint);

    public abstract void hideRouteItem(Waypoint waypoint);

    public abstract void flashRouteItem(Waypoint waypoint);

    public abstract void setTiltEnabled(boolean enabled);

    public abstract void resetView();

    public abstract void setZoom(float zoom);

    public abstract float getAspectRatio();

    public abstract GeoPoint getCenter();

    public abstract void release();

    protected abstract void onZoomStep(float increment);

    public abstract void setMapRotation(float angle);

    public abstract void animateZoom(boolean zoomIn);

    protected abstract CustomImageView.LayoutChangeListener getOverlayListener();

    protected abstract void onWorkIndicator(WorkIndicatorModel workIndicator);

    public abstract void updateAspectRatio(View view);

    public abstract void onNavigationEvent(NavigationEvent navigationEvent);

    public abstract void onRouteChanged(NetLocation route);
}
