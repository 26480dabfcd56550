package com.welrira.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.welrira.audio.AudioController;
import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.legacy.R;
import com.welrira.net.protocol.messages.ErrorResponse;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.services.core.AdManager;
import com.welrira.services.gps.LocationService;
import com.welrira.services.map.MapManager;
import com.welrira.services.map.MapWorker;
import com.welrira.services.map.WaypointListener;
import com.welrira.services.navigation.NavigationEvent;
import com.welrira.ui.activity.map.dialogs.DialogController;
import com.welrira.ui.model.AlternativesBinder;
import com.welrira.ui.model.AlternativesModel;
import com.welrira.ui.model.RouteInfoBinder;
import com.welrira.ui.model.RouteInfoModel;
import com.welrira.ui.model.CompositeModel;
import com.welrira.ui.model.HudModelBinder;
import com.welrira.jobs.Job;
import com.welrira.jobs.SendReportJob;
import com.welrira.exceptions.JobException;
import com.welrira.net.protocol.messages.MessageRequest;
import com.welrira.services.navigation.RouteAlternativesInfo;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.navigation.RouteManager;
import com.welrira.services.navigation.SectionEntryBuilder;
import com.welrira.services.tracker.Category;
import com.welrira.settings.DefaultRegistry;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.activity.core.ActivityHost;
import com.welrira.ui.activity.misc.RouteJobRetryHandler;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.ui.activity.map.MapViewState;
import com.welrira.ui.activity.map.dialogs.MessageBinderListener;
import com.welrira.ui.event.MapAtlasListener;
import com.welrira.ui.glmap.MapViewHolder;
import com.welrira.ui.graphics.MapGraphic;
import com.welrira.ui.location.LocationUpdateController;
import com.welrira.ui.mapview.Command;
import com.welrira.ui.model.BarsOverlayModel;
import com.welrira.ui.model.CarParksBinder;
import com.welrira.ui.model.CompassBinder;
import com.welrira.ui.model.CompassModel;
import com.welrira.ui.model.CarParksModel;
import com.welrira.ui.model.DownloadPercentBinder;
import com.welrira.ui.model.HidingInfoBinder;
import com.welrira.ui.model.InfoSource;
import com.welrira.ui.model.MallParkingModel;
import com.welrira.ui.model.MapState;
import com.welrira.ui.model.MenuBinder;
import com.welrira.ui.model.MenuModel;
import com.welrira.ui.model.ModelGroup;
import com.welrira.ui.model.ModelBinder;
import com.welrira.ui.model.ModelCallbacks;
import com.welrira.ui.model.OdometerModelBinder;
import com.welrira.ui.model.PanelBinder;
import com.welrira.ui.model.PanelVisibilityModel;
import com.welrira.ui.model.ParkingModel;
import com.welrira.ui.model.ParkingPaymentBinder;
import com.welrira.ui.model.RouteProgressModel;
import com.welrira.ui.model.SpeedLimitBinder;
import com.welrira.ui.model.SpeedLimitModel;
import com.welrira.ui.model.SoundButtonModel;
import com.welrira.ui.model.TripButtonsBinder;
import com.welrira.ui.model.TurnPanelBinder;
import com.welrira.ui.model.TurnPanelModel;
import com.welrira.ui.model.VisibilityModel;
import com.welrira.ui.model.WarningConfirmationBinder;
import com.welrira.ui.model.WarningEntry;
import com.welrira.ui.model.WarningSelector;
import com.welrira.ui.model.WaypointSwitchBinder;
import com.welrira.ui.model.WaypointSwitchModel;
import com.welrira.ui.model.ZoomLevelModel;
import com.welrira.ui.model.zoom.ZoomController;
import com.welrira.ui.navigator.CbWarningNotifier;
import com.welrira.ui.navigator.HandlingWaypointState;
import com.welrira.view.MapButtonsContainer;
import com.welrira.ui.navigator.RouteGuidanceListener;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.RouteUpdateType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

/**
 * The map screen's controller. The context service keeps one for as long as it runs, so the map
 * state (camera, tracking, zoom, selection) outlives the screen; the screen binds to it when the
 * service is bound and lets go in onPause. The map itself is drawn by viewHolder. The overlay
 * panels are bound to their models by the binders here: the screen that shows the map gets a
 * binding of each binder whose type it supports, and a model change updates that binding.
 */
public final class MapController implements ModelCallbacks, WaypointListener {
    private static final String STATE_TRACKING = "tracking";
    private static final String STATE_ZOOM = "zoom";
    private static final String STATE_CENTER = "center";
    private static final String STATE_TRIP_OVERVIEW = "trip_overview";

    public final MapViewHolder viewHolder;
    public final MapWorker worker;
    public final ActualPositionTracker positionTracker;
    public final LocationService locationProvider;
    public final AdManager favoritesManager;
    /**
     * Bounds of the current trip's route, as the trip overview zooms to them.
     */
    public final Provider<BoundingBox> tripBounds;
    public final EtaIndicator etaIndicator = new EtaIndicator();
    public final PanelVisibilityModel panelModel = new PanelVisibilityModel();
    public final ParkingModel parkingModel;
    public final CarParksModel carParksModel = new CarParksModel();
    public final MallParkingModel mallParkingModel = new MallParkingModel();
    public final RouteProgressModel progressModel = new RouteProgressModel();
    public final SpeedLimitModel speedLimitModel;
    public final TurnPanelModel turnPanelModel = new TurnPanelModel();
    /**
     * The warning and average speed check bars over the map.
     */
    public final ModelGroup warningBarsModel = new ModelGroup();
    /**
     * The routes from the server that the screen offers to choose from.
     */
    public final AlternativesModel alternativesModel = new AlternativesModel();
    /**
     * Whether the route leaves the country, and the downloaded route's info, for their dialogs.
     */
    public final RouteInfoModel routeInfoModel = new RouteInfoModel();
    /**
     * The waypoint headed for and the one after it, while the navigator asks which to route to.
     */
    public final WaypointSwitchModel waypointSwitchModel = new WaypointSwitchModel();
    /**
     * The head-up display's turn, speed and arrival, refreshed with each fix.
     */
    public final CompositeModel hudModel;
    /**
     * The labels of the map's selection and of the guidance; its road labels and parking area
     * are this controller's speed limit and parking models.
     */
    public final RouteInfoFormatter formatter;

    public MapViewActivity activity;
    /**
     * Whether the map is shown in a navigation mode; the screen sets it on resume and clears it
     * on pause.
     */
    public boolean visible;
    /**
     * Set while the trip overview waits for the zoom to the trip bounds.
     */
    public boolean zoomToTripPending;
    public boolean tripOverviewActive;

    private final Context context;
    private final Resources resources;
    private final MapManager mapManager;
    private final RouteManager routeManager;
    private final ZoomController zoomController;
    private final MenuModel menuModel;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final List<ModelBinder<?>> binders = new ArrayList<ModelBinder<?>>();
    private final Map<ModelBinder<?>, ModelBinder<?>.Binding> bindings = new HashMap<ModelBinder<?>, ModelBinder<?>.Binding>();

    private Activity host;
    private JobRunner jobRunner;
    private Waypoint selectedWaypoint;
    private boolean avoidingTrafficJam;
    private Toast popup;

    public MapController(Context context, Resources resources, AdManager core, DrawableFactory drawableFactory, RouteManager routeManager,
                         MapManager mapManager, MapWorker worker, MapViewHolder viewHolder,
                         ZoomController zoomController, CompassModel compassModel,
                         VisibilityModel visibilityModel, InactivityHider inactivityHider,
                         LocationService locationService, ActualPositionTracker positionTracker, RouteInfoFormatter formatter) {
        this.context = context;
        this.formatter = formatter;
        this.speedLimitModel = formatter.routeModel;
        this.parkingModel = formatter.locationModel;
        this.resources = resources;
        this.favoritesManager = core;
        this.routeManager = routeManager;
        this.mapManager = mapManager;
        this.worker = worker;
        this.viewHolder = viewHolder;
        this.zoomController = zoomController;
        this.locationProvider = locationService;
        this.positionTracker = positionTracker;
        this.menuModel = MenuModels.createDefault();
        mapManager.waypointListener = this;
        this.tripBounds = new Provider<BoundingBox>() {
            @Override
            public BoundingBox get() {
                return MapController.this.routeManager.getMap();
            }
        };
        binders.add(new DownloadPercentBinder(uiHandler, this, mapManager.uiModel));
        binders.add(new ZoomLevelModel(uiHandler, this, zoomController));
        binders.add(new MenuBinder(uiHandler, this, menuModel, drawableFactory, new LightNavigatorListener(context, warningBarsModel.averageSpeedModel),
                new ScreenCommands(), new WarningReports(), this, formatter, new DefaultRegistry(context)));
        binders.add(new CompassBinder(uiHandler, this, compassModel));
        binders.add(new HidingInfoBinder(uiHandler, this, visibilityModel, inactivityHider));
        binders.add(new PanelBinder(uiHandler, this, panelModel));
        binders.add(new ParkingPaymentBinder(uiHandler, this, parkingModel, new ScreenCommands()));
        binders.add(new CarParksBinder(uiHandler, this, carParksModel));
        binders.add(new TripButtonsBinder(uiHandler, this, mallParkingModel));
        binders.add(new OdometerModelBinder(uiHandler, this, progressModel, resources, DateFormat.is24HourFormat(context)));
        binders.add(new SpeedLimitBinder(uiHandler, this, speedLimitModel, drawableFactory));
        binders.add(new TurnPanelBinder(uiHandler, this, turnPanelModel, drawableFactory, resources));
        binders.add(new BarsOverlayModel(uiHandler, this, warningBarsModel, drawableFactory, new IconGenerator(core)));
        hudModel = new CompositeModel(turnPanelModel, speedLimitModel, progressModel, new DefaultRegistry(context));
        binders.add(new HudModelBinder(uiHandler, this, hudModel, drawableFactory, resources));
        binders.add(new AlternativesBinder(uiHandler, this, alternativesModel, core.getProfile(), new DialogController(), false));
        binders.add(new RouteInfoBinder(uiHandler, this, routeInfoModel, core.getProfile(), null, new DialogController(), false, alternativesModel));
        binders.add(new WaypointSwitchBinder(uiHandler, this, waypointSwitchModel, core.getModel()));
        mapManager.addRouteListener((route, updateType) -> {
            routeInfoModel.setRoute(route);
            viewHolder.updateCameraPosition();
        });
    }

    public final MenuModel getMenuModel() {
        return menuModel;
    }

    public final void setAtlasListener(MapAtlasListener listener) {
        viewHolder.setSelectionListener(listener);
    }

    /**
     * The activity that shows the map now: the map screen or the head-up display.
     */
    public final void setHost(Activity host) {
        this.host = host;
        bindings.clear();
        if (host instanceof ActivityHost) {
            ActivityHost screen = (ActivityHost) host;
            for (ModelBinder<?> binder : binders) {
                if (screen.supportsBinderType(binder.getBinderType())) {
                    ModelBinder<?>.Binding binding = binder.createBinding(screen);
                    bindings.put(binder, binding);
                    binding.bind();
                }
            }
        }
    }

    /**
     * Runs on the binders' handler thread: brings the binding of the screen up to date.
     */
    @Override
    public final void onModelChanged(ModelBinder<?> binder) {
        ModelBinder<?>.Binding binding = bindings.get(binder);
        if (binding != null) {
            binding.bind();
        }
    }

    public final void attach(Activity host) {
        setHost(host);
        viewHolder.updateCameraPosition();
    }

    /**
     * @param finishing true when the screen goes for good; the selection goes with it
     */
    public final void detach(boolean finishing) {
        dismissPopup();
        this.host = null;
        bindings.clear();
        for (ModelBinder<?> binder : binders) {
            binder.onDetach();
        }
        if (finishing) {
            this.activity = null;
            setSelectedWaypoint(null);
        }
    }

    /**
     * Stops what the screen started: the trip overview and pending map jobs.
     */
    public final void stop() {
        zoomToTripPending = false;
        tripOverviewActive = false;
        worker.clearPending();
    }

    /**
     * Hands this controller's panel models to the parts that feed them while navigating: the route
     * guidance (speed limit, progress, parking) and the spoken warnings, registered with the
     * location controller, and the mall parking request made for each new route; the warning
     * that the selector picks asks the driver whether it is still there.
     */
    public final void startGuidance(LocationUpdateController location, RouteInfoFormatter formatter, AudioController audio, WarningSelector warnings, JobRunner jobRunner) {
        RouteGuidanceListener guidance = new RouteGuidanceListener(audio, new DefaultRegistry(context), favoritesManager.getMapData(),
                speedLimitModel, progressModel, parkingModel, formatter);
        formatter.navigatorState = guidance;
        location.addListener(guidance);
        location.addListener(hudModel);
        location.addListener(new CbWarningNotifier(audio, context, favoritesManager.getUserData(), favoritesManager.getProfile(), warnings));
        mapManager.addRouteListener(new RouteJobRetryHandler(jobRunner, mapManager, mallParkingModel));
        this.jobRunner = jobRunner;
        binders.add(new SoundButtonModel(uiHandler, this, new MapState(context), audio, this));
        binders.add(new WarningConfirmationBinder(uiHandler, this, warnings.mainModel, new WarningReports(), favoritesManager));
    }

    // ---- camera

    /**
     * Centers the map on a point; a null point (no known position yet) leaves the map as it is.
     */
    public final void centerOn(GeoPoint point) {
        if (point != null) {
            viewHolder.moveTo(point, 0f);
        }
    }

    public final void setZoom(float zoom) {
        zoomController.setZoom(zoom);
        viewHolder.setZoom(zoom);
    }

    public final GeoPoint getMapCenter() {
        return viewHolder.getCenter();
    }

    /**
     * Moves the map to the middle of the bounds; tracking ends.
     */
    public final void zoomTo(BoundingBox bounds) {
        if (bounds == null) {
            return;
        }
        viewHolder.setTracking(false);
        GeoPoint center = new GridPoint((bounds.getMinLat() + bounds.getMaxLat()) / 2,
                (bounds.getMinLon() + bounds.getMaxLon()) / 2);
        viewHolder.moveTo(center, 0f);
        zoomToTripPending = false;
    }

    public final void resumeTracking() {
        tripOverviewActive = false;
        viewHolder.setTracking(true);
        showMessageRes(R.string.location_tracking_on);
    }

    public final void focusWaypoint(Waypoint waypoint) {
        if (waypoint == null) {
            return;
        }
        setSelectedWaypoint(waypoint);
        viewHolder.moveTo(waypoint.getLocationNode(), 0f);
    }

    // ---- screen set-up per mode

    public final void initMap(boolean selectPoint, boolean targetDirection, MapViewState state) {
        viewHolder.setTracking(state.tracking && !selectPoint && !targetDirection);
        if (state.zoom > 0f) {
            setZoom(state.zoom);
        }
    }

    /**
     * @param download true when the route still has to be downloaded and shown
     */
    public final void initRoute(boolean download, Integer routeType, boolean tracking, boolean onceOnly, float zoom) {
        viewHolder.updateCameraPosition();
        // The saved tracking and zoom apply once; later starts follow the position again.
        viewHolder.setTracking(onceOnly ? tracking : true);
        if (onceOnly && zoom > 0f) {
            setZoom(zoom);
        }
    }

    /**
     * @param point the point to start from, or null to pick anywhere
     */
    public final void initSelectPoint(Waypoint point, MapViewState state) {
        viewHolder.setTracking(point == null && state.tracking);
        if (point != null) {
            setSelectedWaypoint(point);
        }
    }

    /**
     * @param state the saved view for a force-zoom launch, else null
     */
    public final void initSearch(boolean firstCreate, boolean hideRoute, MapViewState state, boolean newSearch) {
        if (state != null) {
            viewHolder.setTracking(state.tracking);
            setZoom(state.zoom);
        }
        // A search is made around the map's centre, or the tracked position while tracking: a map
        // that has neither (the position is tracked only along a route) is centred on the last
        // known position, as the browsed map is.
        if (viewHolder.isTracking() ? positionTracker.getPosition() == null : viewHolder.getCenter() == null) {
            centerOn(locationProvider.getLastPoint());
        }
        if (newSearch || firstCreate) {
            resetSelection();
        }
    }

    public final Bundle saveState() {
        Bundle state = new Bundle();
        state.putBoolean(STATE_TRACKING, viewHolder.isTracking());
        state.putFloat(STATE_ZOOM, zoomController.getActiveZoom().getZoom());
        state.putBoolean(STATE_TRIP_OVERVIEW, tripOverviewActive);
        GeoPoint center = viewHolder.getCenter();
        if (center != null) {
            state.putLong(STATE_CENTER, GridPoint.from(center).pack());
        }
        return state;
    }

    public final void restoreState(Bundle state) {
        tripOverviewActive = state.getBoolean(STATE_TRIP_OVERVIEW);
        if (state.containsKey(STATE_CENTER)) {
            viewHolder.moveTo(GridPoint.fromPacked(state.getLong(STATE_CENTER)), 0f);
        }
        viewHolder.setTracking(state.getBoolean(STATE_TRACKING, true));
        setZoom(state.getFloat(STATE_ZOOM));
    }

    // ---- selection

    /**
     * The category of the screen's tracked events: navigation while a navigation mode shows.
     */
    public final Category getTrackingCategory() {
        return visible ? Category.NAVIGATION_SCREEN : Category.MAP_SCREEN;
    }

    public final Waypoint getSelectedWaypoint() {
        return selectedWaypoint;
    }

    public final void setSelectedWaypoint(Waypoint waypoint) {
        if (selectedWaypoint != null) {
            viewHolder.hideRouteItem(selectedWaypoint);
        }
        this.selectedWaypoint = waypoint;
        if (waypoint != null) {
            viewHolder.showRouteItem(waypoint);
        }
    }

    public final void resetSelection() {
        setSelectedWaypoint(null);
        viewHolder.setSelected(null);
    }

    /**
     * @return false when the location has no point to show
     */
    public final boolean showLocation(FavoriteLocation location) {
        if (location == null || location.location == null) {
            return false;
        }
        viewHolder.setSelected(location);
        viewHolder.moveTo(location.location.getLocationNode(), 0f);
        return true;
    }

    // ---- route

    public final boolean isOnRoute() {
        return mapManager.hasActiveRoute();
    }

    public final boolean hasAlternatives() {
        return routeManager.getAlternatives() != null;
    }

    public final void selectAlternative(NetLocation alternative, RouteAlternativesInfo info, RouteUpdateType type) {
        viewHolder.showAlternatives(null);
        viewHolder.onRouteChanged(alternative);
        // The chosen route is kept as the current one and loaded into navigation.
        Job<RouteDefinition> chosen = mapManager.routeStore.storeAlternatives(info, alternative);
        mapManager.stopServices();
        worker.runTrackedJob(chosen, null, null);
    }

    /**
     * Routes from the server to choose from: the map draws them, and the screen turns to its
     * alternatives mode and offers them.
     */
    public final void showAlternatives(final NavigationEvent event) {
        viewHolder.showAlternatives(event);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    activity.onNavigationEvent(event);
                }
                alternativesModel.setAlternatives(event.holder);
            }
        });
    }

    /**
     * Asks for the route again from the current position, past the waypoint now headed for: the
     * request leads to the waypoint after it.
     */
    public final void switchWaypoint() {
        RouteDefinition route = routeManager.getRoute();
        if (route != null) {
            PointDeclaration request = route.response;
            mapManager.recalculateRoute(new SectionEntryBuilder(request).setLimit((request.limit != null ? request.limit : 1) + 1).build(), (Float) null);
        }
    }

    public final void setAvoidingTrafficJam(boolean avoiding) {
        this.avoidingTrafficJam = avoiding;
    }

    /**
     * @return the arrival time at the next stop of the current route, else the odometer's arrival
     * at the destination, before the odometer has one (no fix on the route yet) the route's whole
     * time from now, or null without a route
     */
    public final Date getArrivalTime() {
        RouteDefinition route = routeManager.getRoute();
        Waypoint next = route != null ? route.getNextPoint() : null;
        if (next != null && next.arrivalTime != null) {
            return next.arrivalTime;
        }
        if (progressModel.size() != 0) {
            return new Date(progressModel.getArrivalTime(progressModel.size() - 1));
        }
        return route != null ? new Date(System.currentTimeMillis() + route.getTimeAt(0) * 1000L) : null;
    }

    /**
     * A parking place can be saved once a position is known.
     */
    public final boolean isParkingAvailable() {
        return locationProvider.getLastLocationInfo() != null;
    }

    /**
     * Stores the current route's request, so the route can be opened again after a restart.
     */
    public final void saveRouteState() {
        if (routeManager.getRoute() != null) {
            mapManager.storePointFromDeclaration(mapManager.getRouteRequest());
        }
    }

    // ---- waypoints

    @Override
    public final void onRouteRequested() {
    }

    @Override
    public final void showError(final int messageId) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                showMessageRes(messageId);
            }
        });
    }

    /**
     * The navigator switches past a waypoint once the position leaves the route beside it: past a
     * stop, guidance goes on along the route to the waypoint after it (the route store keeps the
     * passed waypoints as its offset); past the last one, the destination, the screen shows its
     * destination buttons (finish, new route, parking). Leaving the route further from a
     * waypoint, it asks whether to route to that waypoint or to the next one.
     */
    @Override
    public final void onHandlingWaypointState(final HandlingWaypointState state) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                RouteDefinition route = routeManager.getRoute();
                if (state == HandlingWaypointState.CHOOSE && route != null) {
                    waypointSwitchModel.updateForRoute(route);
                }
                if (state == HandlingWaypointState.SWITCH && route != null && route.hasNextWaypoint()) {
                    mapManager.routeStore.incrementOffset();
                    route.nextWaypoint++;
                } else if (state == HandlingWaypointState.SWITCH && route != null && activity != null) {
                    MapButtonsContainer buttons = (MapButtonsContainer) activity.findViewById(R.id.map_buttons);
                    if (buttons != null) {
                        buttons.showButtons(true);
                    }
                }
            }
        });
    }

    // ---- messages

    public final void showMessage(String message) {
        dismissPopup();
        popup = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        popup.show();
    }

    public final void showMessageRes(int message) {
        showMessage(resources.getString(message));
    }

    public final void showTrafficLegend() {
        showMessageRes(R.string.traffic_legend);
    }

    public final boolean hasPopup() {
        return popup != null;
    }

    public final void dismissPopup() {
        if (popup != null) {
            popup.cancel();
            popup = null;
        }
    }

    /**
     * The map menu's reports of road warnings and the confirmation panel's answers: each goes to
     * the server at the positions the entry was made with, and its answer shows as a message.
     */
    private final class WarningReports implements NaviEventListener, JobOutcomeCallback<MessageRequest, SendReportJob> {
        @Override
        public void onEvent(int warningType, Boolean confirmed, String attributes, long warningId) {
            // The confirmation panel's answer: a report of the warning's type at the recent
            // positions, with the answer, the warning's text and its id.
            jobRunner.execute(this, new SendReportJob(warningType, locationProvider.getLastLocationsSnapshot(), confirmed, null, null,
                    attributes, warningId, null));
        }

        @Override
        public void onModelUpdated(WarningEntry entry) {
            onModelNamed(entry, null);
        }

        /**
         * A voice note's recording name goes with the report as its flags.
         */
        @Override
        public void onModelNamed(WarningEntry entry, String name) {
            jobRunner.execute(this, new SendReportJob(entry.warningType.typeId, entry.locationInfos, null, null, null, null, null,
                    entry.oppositeDirection ? "opposite" : name));
        }

        @Override
        public void onError(SendReportJob job, JobException e) {
        }

        @Override
        public void onResult(SendReportJob job, MessageRequest reply) {
            showMessage(reply.getMessage());
        }

        @Override
        public void onComplete(SendReportJob job) {
        }
    }

    /**
     * The screen's commands for the binders, which outlive the screen: each call goes to the map
     * screen bound now, and is dropped while none is.
     */
    private final class ScreenCommands implements MapAtlasListener {
        @Override
        public void onCommand(Command command) {
            if (activity != null) {
                activity.onCommand(command);
            }
        }

        @Override
        public boolean onContextMenuAction(MapContextMenuAction action, InfoSource source) {
            return activity != null && activity.onContextMenuAction(action, source);
        }

        @Override
        public void onInteraction() {
            if (activity != null) {
                activity.onInteraction();
            }
        }

        @Override
        public void onMapUpdated() {
            if (activity != null) {
                activity.onMapUpdated();
            }
        }

        @Override
        public void onMapReset() {
            if (activity != null) {
                activity.onMapReset();
            }
        }

        @Override
        public void onMapReleased() {
            if (activity != null) {
                activity.onMapReleased();
            }
        }

        @Override
        public MessageBinderListener.MessageType getMessageType(ErrorResponse response) {
            return activity != null ? activity.getMessageType(response) : MessageBinderListener.MessageType.NONE;
        }

        @Override
        public MessageBinderListener.MessageType getMessageType(boolean succeeded) {
            return activity != null ? activity.getMessageType(succeeded) : MessageBinderListener.MessageType.NONE;
        }

        @Override
        public void onRouteUpdate(RouteUpdateType updateType) {
            if (activity != null) {
                activity.onRouteUpdate(updateType);
            }
        }

        @Override
        public void onMapGraphic(MapGraphic mapGraphic) {
            if (activity != null) {
                activity.onMapGraphic(mapGraphic);
            }
        }

        @Override
        public void onNavigationEvent(NavigationEvent event) {
            if (activity != null) {
                activity.onNavigationEvent(event);
            }
        }
    }
}
