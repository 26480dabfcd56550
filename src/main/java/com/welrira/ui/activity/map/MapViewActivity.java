/*
 * Runs the map screen. It builds the entry intents, chooses a MapViewMode from the intent action
 * (or from a stored override), and swaps in one overlay fragment per mode inside
 * map_overlay_container. Restorable view data lives in a MapViewState that onSaveInstanceState
 * writes and onCreate reads back. When the service binds, onServiceBound links mapManager and
 * mapController back to this activity. It then waits until the wait cover has a width, creates or
 * reuses the map view, and calls applyModeToService to set the controller up for the mode. onPause
 * detaches and nulls both references, so most callbacks first test mapController for null.
 */
package com.welrira.ui.activity.map;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welrira.Flavor;
import com.welrira.MathUtils;
import com.welrira.configuration.ZoomLevels;
import com.welrira.core.lifecycle.cleanup.SessionCleaner;
import com.welrira.datamodel.Address;
import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.datamodel.maps.compact.GridBounds;
import com.welrira.geometry.EarthDegrees;
import com.welrira.geometry.GeoUtils;
import com.welrira.legacy.R;
import com.welrira.light.DimLockFrameLayout;
import com.welrira.light.DayNightListener;
import com.welrira.light.LightManagerBase;
import com.welrira.logging.RemoteIndependentLog;
import com.welrira.model.planner.RoutePlanBuilder;
import com.welrira.net.protocol.messages.ErrorResponse;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.OrderPrompt;
import com.welrira.net.protocol.objects.PlaceDescriptor;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.RouteData;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.objects.WaypointList;
import com.welrira.services.NearbyCarParks;
import com.welrira.services.context.ContextService;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.services.core.DayNightTimeManager;
import com.welrira.services.core.SessionService;
import com.welrira.services.map.AlternativesLayer;
import com.welrira.services.map.MapManager;
import com.welrira.services.map.MapStateListener;
import com.welrira.services.map.MapViewMode;
import com.welrira.services.map.MapWorker;
import com.welrira.services.navigation.NavigationEvent;
import com.welrira.services.navigation.RouteAlternativesInfo;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.navigation.SectionEntryBuilder;
import com.welrira.services.remote.RemoteErrorHandler;
import com.welrira.services.sms.SmsResultReceiver;
import com.welrira.services.tracker.Action;
import com.welrira.services.tracker.Category;
import com.welrira.services.tracker.EventTracker;
import com.welrira.services.tracker.Label;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.PersistentRegistryKeys;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.StatusIndicator;
import com.welrira.ui.activity.core.ActivityHost;
import com.welrira.ui.activity.core.RegistrationCheckActivity;
import com.welrira.ui.activity.core.RouteSettingsPreviewActivity;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.dialogs.ParkingPaymentData;
import com.welrira.ui.activity.dialogs.ParkingPaymentDialog;
import com.welrira.ui.activity.dialogs.SaveParkingLocationDialog;
import com.welrira.ui.activity.forms.FormActivity;
import com.welrira.ui.activity.forms.FormUI;
import com.welrira.ui.activity.map.dialogs.RouteDialogHost;
import com.welrira.ui.activity.map.dialogs.MessageBinderListener;
import com.welrira.ui.activity.map.dialogs.TrafficJamDialog;
import com.welrira.ui.activity.map.dialogs.TrafficJamListener;
import com.welrira.ui.activity.map.fragments.AlternativesFragment;
import com.welrira.ui.activity.map.fragments.MapBrowseFragment;
import com.welrira.ui.activity.map.fragments.MapModeFragment;
import com.welrira.ui.activity.map.fragments.MapSearchFragment;
import com.welrira.ui.activity.map.fragments.MapSelectPointFragment;
import com.welrira.ui.activity.map.fragments.RouteFragment;
import com.welrira.ui.activity.map.fragments.point.DefaultPointListItemPageFragment;
import com.welrira.ui.activity.menus.dialogs.RouteSettingsDialog;
import com.welrira.ui.activity.menus.fragments.TripPlannerActivity;
import com.welrira.ui.activity.menus.settings.CallForHelpActivity;
import com.welrira.ui.activity.menus.settings.ProviderServiceActivity;
import com.welrira.ui.activity.menus.settings.preference.RouteSettingsPreferenceActivity;
import com.welrira.ui.activity.menus.settings.SettingsMapPoisActivity;
import com.welrira.ui.activity.misc.RouteDescriptionAndTurnsActivity;
import com.welrira.ui.controller.MapController;
import com.welrira.ui.controller.MenuModels;
import com.welrira.ui.controller.NearbyCarParksController;
import com.welrira.ui.controller.PermissionsController;
import com.welrira.ui.controller.PointsDetailsManager;
import com.welrira.ui.controller.UserTutorialManager;
import com.welrira.ui.event.MapAtlasListener;
import com.welrira.ui.glmap.MapActivityListener;
import com.welrira.ui.glmap.MapViewHolder;
import com.welrira.ui.graphics.DrawableKey;
import com.welrira.ui.graphics.MapGraphic;
import com.welrira.ui.mapview.Command;
import com.welrira.ui.model.InfoSource;
import com.welrira.ui.model.MapMenuItem;
import com.welrira.ui.model.MenuModel;
import com.welrira.ui.model.ModelBinder;
import com.welrira.ui.model.SystemPermissionModel;
import com.welrira.ui.navigator.ParkingPaymentFactory;
import com.welrira.ui.navigator.SaveParkingLocationType;
import com.welrira.ui.navigator.parking.SaveParkingLocationListener;
import com.welrira.ui.options.MenuButton;
import com.welrira.ui.utils.PointListItem;
import com.welrira.ui.utils.PointListItemFactory;
import com.welrira.ui.workflow.util.MultiRouteSettings;
import com.welrira.util.FavoriteLocationResult;
import com.welrira.utils.ArrayCollection;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.FormatUtils;
import com.welrira.utils.RouteUpdateType;
import com.welrira.utils.freesearch.QueryBuilder;
import com.welrira.utils.freesearch.QueryParams;
import com.welrira.view.AlternativesClickMode;
import com.welrira.ui.activity.MapPanelsController;
import com.welrira.view.AlternativesOverlay;
import com.welrira.view.MapButtonsContainer;
import com.welrira.view.NaviAlertDialogBuilder;
import com.welrira.view.OdometerFlipper;
import com.welrira.view.WarningConfirmationPanel;

import dagger.android.AndroidInjection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class MapViewActivity extends CoreActivity implements DayNightListener, MapManager.MapManagerCallback, AlternativesLayer,
        MapStateListener, ActivityHost, ParkingPaymentDialog.Listener, MapViewHost,
        TrafficJamListener, RouteDialogHost, MapBrowseFragment.Listener,
        MapSearchFragment.Host, MapSelectPointFragment.SelectPointHost, DefaultPointListItemPageFragment.Listener, MapOverlayHost, RouteSettingsDialog.Listener, MapActivityListener, MapAtlasListener,
        SaveParkingLocationListener, NearbyCarParksController.NearbyCarParksListener {

    /**
     * Compared in onRequestPermissionsResult; a grant under this code switches the pending SMS
     * step to choosing a contact.
     */
    private static final int SMS_PERMISSION_REQUEST_CODE = 1283;

    /**
     * Decides menus, message types, screen priority and light locking. Set in onCreate from the
     * action or from the saved name, and changed by changeMode and handleBack.
     */
    private MapViewMode viewMode;
    /**
     * Starts as a default model so refreshMenu and the key handlers have something to work on
     * before the service binds; onServiceBound replaces it with the controller's model.
     */
    private MenuModel menuModel = MenuModels.createDefault();
    private OdometerFlipper odometerFlipper;
    private MapManager mapManager;
    private WarningConfirmationPanel warningPanel;
    private MapPanelsController panelsController;
    private StatusIndicator statusIndicator;

    /**
     * True only when onCreate ran without saved state; passed on to initSearch.
     */
    private boolean firstCreate;
    /**
     * Records whether the map was showing a route: set from the previous mode in changeMode and
     * from the manager in onPause, saved across recreation, and passed negated to initSearch.
     */
    private boolean shouldShowRoute;
    /**
     * Set by handleBack just before finishing, so onPause stores IS_NAVIGATION_MODE as false when
     * the user leaves by back.
     */
    private boolean exitRequested;
    /**
     * Arguments for the next MapSearchFragment that showModeFragment creates; fragments of other
     * classes get no arguments.
     */
    private Bundle overlayArguments;

    /**
     * Request codes dispatched in onActivityResultPostService.
     */
    private static final int SELECT_POINT_REQUEST_CODE = 1793;
    private static final int MANOUVRES_REQUEST_CODE = 2561;

    private static final int REGISTER_FLOW_REQUEST_CODE = 2563;

    /**
     * The single overlay fragment is added under this tag; onCreate and handleBack look it up
     * again to recover overlayFragment.
     */
    private static final String OVERLAY_FRAGMENT_TAG = "map_overlay_fragment";
    /**
     * Back stack name for mode fragments. Popping inclusive to it in showModeFragment drops every
     * mode pushed since the last base entry.
     */
    public static final String BASE_FRAGMENT_LEVEL = "BASE";
    /**
     * Marks the map view inside the R.id.map frame so setupMapView can reuse it and onPause can
     * detach it.
     */
    private static final String MAP_VIEW_TAG = "map_view_tag";
    /**
     * Minimum milliseconds between light refreshes triggered by map touches.
     */
    private static final int DIM_LOCK_OBSERVER_TIMEOUT = 5000;

    /**
     * A single instance is reused; startNavigationIfReady posts it again after each failed start.
     */
    private final NavigationRetryRunnable delayedNavigation = new NavigationRetryRunnable();

    /**
     * Kept so onPause can remove the listener when the layout pass never ran.
     */
    private View.OnLayoutChangeListener layoutChangeListener;

    @Inject
    SessionCleaner injectedCleaner;

    /**
     * Mode-independent screen data; setSourcePoint replaces it as a whole.
     */
    private MapViewState state;
    /**
     * Package-visible so NearbyCarParksClickListener can set it. Holds a search requested while
     * mapController was null; onServiceBound replays it once.
     */
    PendingMapSearchRequest pendingSearchRequest;

    /**
     * Both stay null until the first map touch; onMapTouched compares them to rate-limit light
     * refreshes.
     */
    private Long lastTouchTime;
    private Long lastDimLockTime;

    /**
     * Non-null only between onServiceBound and onPause. Package-visible so
     * NearbyCarParksClickListener can use it as an alive check.
     */
    MapController mapController;
    /**
     * Overlay for the current mode; findViewById searches its view before the activity's.
     */
    private MapModeFragment overlayFragment;


    /**
     * Intent extras read back through getIntent by the favorite, zoom and context getters.
     */
    private static final String EXTRA_FAVORITES = "extra.favorites";
    private static final String EXTRA_FAVORITES_BTN_TEXT = "extra.favorites.buton.text";
    private static final String EXTRA_NEW_FAVORITE_DEFAULT_NAME = "extra.new.favorite.default.name";
    private static final String EXTRA_FORCE_ZOOM = "extra.force.zoom";
    private static final String EXTRA_EXPORTED = "extra.exported";

    /**
     * Result extra key; getSelectedPoint reads it back in the calling activity.
     */
    private static final String RESULT_SELECT_POINT = "result.select_point";

    /**
     * Actions that MapViewModes.modeForAction maps to a mode; applyModeToService and isRouteMode
     * also compare some of them directly.
     */
    public static final String ACTION_DOWNLOAD_AND_NAVIGATE = "com.welrira.ui.activity.map.ACTION_DOWNLOAD_AND_NAVIGATE";
    public static final String ACTION_CONTINUE_NAVIGATING = "com.welrira.ui.activity.map.ACTION_CONTINUE_NAVIGATING";
    public static final String ACTION_SELECT_POINT = "com.welrira.ui.activity.map.ACTION_SELECT_POINT";
    public static final String ACTION_CHOOSE_POINT = "com.welrira.ui.activity.map.ACTION_CHOOSE_POINT";
    public static final String ACTION_TARGET_DIRECTION = "com.welrira.ui.activity.map.ACTION_TARGET_DIRECTION";
    public static final String ACTION_DOWNLOAD_AND_DISPLAY = "com.welrira.ui.activity.map.ACTION_DOWNLOAD_AND_DISPLAY";
    public static final String ACTION_SEARCH = "com.welrira.ui.activity.map.ACTION_SEARCH";
    public static final String ACTION_BROWSE_MAP = "com.welrira.ui.activity.map.ACTION_BROWSE_MAP";
    public static final String ACTION_DOWNLOAD_AND_NAVIGATE_WITHOUT_ALTERNATIVES = "com.welrira.ui.activity.map.ACTION_DOWNLOAD_AND_NAVIGATE_WITHOUT_ALTERNATIVES";


    /**
     * Stores the parking location through the service, then finishes when saved at the destination
     * or shows a toast when saved from the map menu. Other sources get no feedback, and nothing is
     * stored without a bound service.
     */
    @Override
    public final void onParkingLocationSaved(String name, String description, SaveParkingLocationType previousUIState) {
        CoreServiceContext context = getContextService();
        if (context == null) {
            return;
        }

        context.parkingManager.setParkingLocation(name, description, previousUIState);

        switch (previousUIState) {
            case ON_DESTINATION_REACHED:
                finish();
                break;
            case MAP_MENU:
                showMessage(R.string.parking_location_saved_toast);
                break;
            default:
                break;
        }

    }

    /**
     * Pending arrival-SMS step, carried out by applyModeToService in route mode; NONE means
     * nothing is pending.
     */
    enum SMSSendingMode {
        SEND_SMS,
        CHOOSE_CONTACT,
        NONE;

        /**
         * The Boolean is unboxed, so a null argument throws NullPointerException.
         */
        public static SMSSendingMode fromContactsMode(Boolean useContacts) {
            return useContacts ? CHOOSE_CONTACT : SEND_SMS;
        }
    }

    /**
     * Reset to NONE in onCreate, onBackPressed and sendArrivalSms; set by permission outcomes.
     */
    private SMSSendingMode smsSendingMode;

    /**
     * Set by onKeyDown, so onKeyUp acts only on presses whose key down reached this activity.
     */
    private boolean keyDownHandled;

    /**
     * Carries no "extra.params", so onCreate gets null MapViewParams for such an intent.
     */
    public static Intent actionIntent(Context context, String action) {
        return new Intent(context, MapViewActivity.class).setAction(action);
    }

    /**
     * Params carry only the flags; these become state.params.flags, where any value other than -1
     * turns on selection behavior in getSearchContext and onContextMenuAction.
     */
    private static Intent actionIntentWithParams(Context context, String action, int flags) {
        MapViewParamsBuilder builder = new MapViewParamsBuilder();
        builder.flags = flags;
        MapViewParams mapViewParams = builder.build();
        return actionIntent(context, action).putExtra("extra.params", mapViewParams);
    }

    /**
     * Counts a map entry, then picks the choose-point or the browse action.
     */
    public static Intent browseOrChoosePointIntent(Context context, int flags, boolean choosePoint) {
        incrementMapEntryCount(context);
        return actionIntentWithParams(context,
                choosePoint ? ACTION_CHOOSE_POINT : ACTION_BROWSE_MAP, flags);
    }

    /**
     * Unlike the clear-top helpers, this does not count a map entry.
     */
    public static Intent searchIntent(Context context, QueryParams queryParams, int flags) {
        return actionIntentWithParams(context, ACTION_SEARCH, flags)
                .putExtra("extra.search_params", queryParams);
    }

    /**
     * Adds FLAG_ACTIVITY_CLEAR_TOP and default params so an existing instance lower in the task is
     * brought back, and onCreate always finds params.
     */
    private static Intent singleTopActionIntent(Context context, String action) {
        return actionIntent(context, action)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("extra.params", new MapViewParamsBuilder().build());
    }

    /**
     * Same as singleTopActionIntent, but also counts a map entry.
     */
    private static Intent clearTopActionIntent(Context context, String action) {
        incrementMapEntryCount(context);
        return singleTopActionIntent(context, action);
    }

    /**
     * Read-modify-write of a persistent counter: a stored 4 becomes 5.
     */
    private static void incrementMapEntryCount(Context context) {
        PersistentRegistry registry = new PersistentRegistry(context);
        int count = registry.getInt(PersistentRegistryKeys.MAP_ENTRY_COUNT);
        registry.putInt(PersistentRegistryKeys.MAP_ENTRY_COUNT, count + 1);
    }

    /**
     * Opens the route for display only; isRouteMode is false for this action, so the manager is
     * not switched to route mode.
     */
    public static Intent downloadAndDisplayIntent(Context context) {
        return clearTopActionIntent(context, ACTION_DOWNLOAD_AND_DISPLAY);
    }

    public static Intent downloadAndNavigateIntent(Context context) {
        return clearTopActionIntent(context, ACTION_DOWNLOAD_AND_NAVIGATE);
    }

    /**
     * True resumes guidance on the stored route without a new download; false downloads with
     * alternatives rejected.
     */
    public static Intent continueOrNavigateIntent(Context context, boolean continueNavigating) {
        return clearTopActionIntent(context,
                continueNavigating ? ACTION_CONTINUE_NAVIGATING : ACTION_DOWNLOAD_AND_NAVIGATE_WITHOUT_ALTERNATIVES);
    }

    /**
     * Navigation to the route just set up (for example by the route settings preview): the route is
     * downloaded and guidance starts, as downloadAndNavigateIntent does.
     */
    public static Intent navigationIntent(Context context) {
        return downloadAndNavigateIntent(context);
    }

    /**
     * Navigation along the route that is selected now (a stored route that the user chose to
     * navigate), as downloadAndNavigateIntent does.
     */
    public static Intent currentRouteIntent(Context context) {
        return downloadAndNavigateIntent(context);
    }

    public static Intent browseMapIntent(Context context) {
        return clearTopActionIntent(context, ACTION_BROWSE_MAP);
    }

    /**
     * The params carry only the zoom. EXTRA_FORCE_ZOOM makes zoomToBounds keep that zoom and makes
     * initSearch receive the state. The explicit null results make onCreate fall back to empty
     * results.
     */
    public static Intent searchWithZoomIntent(Context context, QueryParams queryParams, float zoom) {
        Intent intent = actionIntent(context, ACTION_SEARCH)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MapViewParamsBuilder builder = new MapViewParamsBuilder();
        builder.zoom = zoom;
        return intent
                .putExtra("extra.params", builder.build())
                .putExtra(EXTRA_FORCE_ZOOM, true)
                .putExtra("extra.search_params", queryParams)
                .putExtra("extra.search_results", (Parcelable) null);
    }

    /**
     * Opens search with ready-made results, so the fragment starts with them instead of an empty
     * list.
     */
    public static Intent searchResultsIntent(Context context, QueryParams queryParams, MapSearchResults results) {
        return singleTopActionIntent(context, ACTION_SEARCH)
                .putExtra("extra.search_params", queryParams)
                .putExtra("extra.search_results", results);
    }

    /**
     * With this extra and no button text, getSearchContext reports FAVORITES unless the selection
     * flags are set.
     */
    public static Intent favoritesSearchIntent(Context context) {
        return singleTopActionIntent(context, ACTION_SEARCH)
                .putExtra(EXTRA_FAVORITES, true);
    }

    /**
     * Adding the button text turns the context into ADD_POINT. Both resource ids are read back by
     * getFavoriteButtonText and getNewFavoriteDefaultName, which give 0 when the extras are
     * absent.
     */
    public static Intent homeSearchIntent(Context context) {
        return favoritesSearchIntent(context)
                .putExtra(EXTRA_FAVORITES_BTN_TEXT, R.string.save_home)
                .putExtra(EXTRA_NEW_FAVORITE_DEFAULT_NAME, R.string.home);
    }

    /**
     * With EXTRA_EXPORTED, onNegativeClicked passes a GPS denial on to the superclass instead of
     * swallowing it.
     */
    public static Intent exportedSearchIntent(Context context) {
        return clearTopActionIntent(context, ACTION_SEARCH)
                .putExtra(EXTRA_EXPORTED, true);
    }

    private void startSearch(QueryParams queryParams) {
        startSearch(queryParams, MapSearchResults.empty());
    }

    /**
     * Always at base level with no selected point and route point -1, so the search replaces the
     * whole mode stack.
     */
    private void startSearch(QueryParams queryParams, MapSearchResults results) {
        showSearchFragment(queryParams, results, null, -1, BASE_FRAGMENT_LEVEL);
    }

    /**
     * overlayArguments must be set before changeMode, because showModeFragment reads it when
     * creating the fragment. Forcing rebuilds the fragment even when already in search mode.
     * changeMode dereferences mapController, so callers check it first.
     */
    final void showSearchFragment(QueryParams queryParams, MapSearchResults results, FavoriteLocation selectedPoint, int chosenRoutePoint, String fragmentIdentifier) {
        overlayArguments = MapSearchFragment.newArguments(queryParams, results, selectedPoint, chosenRoutePoint);
        changeMode(MapViewMode.SEARCH, true, fragmentIdentifier);
    }

    /**
     * Null result items are skipped; the map receives the remaining points in list order.
     */
    @Override
    public final void openResults(QueryParams queryParams, MapSearchResults searchResults, FavoriteLocation selectedPoint) {
        MapViewHolder map = mapController.viewHolder;
        List<FavoriteLocation> pointsResults = new ArrayList<>();
        for (PointListItem item : searchResults.items) {
            if (item != null) {
                pointsResults.add(item.point);
            }
        }
        map.showResults(pointsResults, selectedPoint);
    }

    /**
     * Centers on the box. Unless zoom is forced, the span is the larger of the north-south length
     * and the east-west length scaled by the view's aspect ratio, times a 1.2 margin, clamped to
     * 1..5. A span of 3 stays 3, and any span above 5 becomes 5.
     */
    @Override
    public final void zoomToBounds(BoundingBox boundingBox) {
        MapViewHolder map = mapController.viewHolder;
        map.moveTo(GeoUtils.centerOf(boundingBox), 0.0f);
        if (!isForceZoom()) {
            double centerLat = Math.max(boundingBox.getNorth(), boundingBox.getSouth());
            double boundingBoxInMeters = 1.2 * Math.max(EarthDegrees.latitudeDegreeLength() * (boundingBox.getNorth() - boundingBox.getSouth()),
                    EarthDegrees.longitudeDegreeLength(centerLat) * (boundingBox.getEast() - boundingBox.getWest()) * map.getAspectRatio());
            mapController.setZoom(MathUtils.clampFloat((float) boundingBoxInMeters, 1f, 5f));
        }
    }

    /**
     * Resource id of the favorite button label, or 0 when the intent has none.
     */
    @Override
    public final int getFavoriteButtonText() {
        return getIntent().getIntExtra(EXTRA_FAVORITES_BTN_TEXT, 0);
    }

    @Override
    public final int getNewFavoriteDefaultName() {
        return getIntent().getIntExtra(EXTRA_NEW_FAVORITE_DEFAULT_NAME, 0);
    }

    private boolean isForceZoom() {
        return getIntent().getBooleanExtra(EXTRA_FORCE_ZOOM, false);
    }

    /**
     * For the calling activity: reads the selected point from a result intent, null when the extra
     * is absent.
     */
    public static FavoriteLocationResult getSelectedPoint(Intent data) {
        return data.getParcelableExtra(RESULT_SELECT_POINT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes first so injectedCleaner is set before any lifecycle work.
        AndroidInjection.inject(this);
        // state is still null here, so currentAction falls back to the intent's own action.
        viewMode = MapViewModes.modeForAction(currentAction());
        smsSendingMode = SMSSendingMode.NONE;
        MapViewParams params = getIntent().getParcelableExtra("extra.params");
        // The route flag passed in depends on the action, so display-only and navigating route
        // screens start with different state.
        state = new MapViewState(params, isRouteMode(viewMode), viewMode.name());

        // On recreation each field takes the saved value, falling back to the freshly built
        // default when the key is missing.
        if (savedInstanceState != null) {
            MapViewState restored = state;
            restored.onceOnly = savedInstanceState.getBoolean("state.once_only", restored.onceOnly);
            restored.tracking = savedInstanceState.getBoolean("state.tracking", restored.tracking);
            restored.zoom = savedInstanceState.getFloat("state.zoom", restored.zoom);
            restored.controllerState = savedInstanceState.getBundle("state.map_controller");
            restored.routeDownloadScheduled = savedInstanceState.getBoolean("state.route_download_scheduled", restored.routeDownloadScheduled);
            restored.omitLocalization = savedInstanceState.getBoolean("state.omit_localization", restored.omitLocalization);
            restored.mapMode = savedInstanceState.getString("state.map_mode");
            restored.actionOverride = savedInstanceState.getString("state.action_override");
            restored.selectedLocation = FavoriteLocation.fromStorage(DataChunkParcelable.fromBundle(savedInstanceState, "state.selected_location"));
            // The saved mode name overrides the action-derived mode, so a recreated screen returns
            // to the mode shown last rather than the entry mode.
            viewMode = MapViewMode.valueOf(state.mapMode);
            shouldShowRoute = savedInstanceState.getBoolean("extra.should.show.route", false);
            pendingSearchRequest = savedInstanceState.getParcelable("extra.pending.on.click");
        } else {
            // A fresh search always gets arguments: a missing query becomes an empty QueryParams
            // and missing results become empty results.
            if (viewMode.isSearch()) {
                QueryParams queryParams = getIntent().getParcelableExtra("extra.search_params");
                if (queryParams == null) {
                    queryParams = new QueryParams(null);
                }
                MapSearchResults searchResults = getIntent().getParcelableExtra("extra.search_results");
                if (searchResults == null) {
                    searchResults = MapSearchResults.empty();
                }
                overlayArguments = MapSearchFragment.newArguments(queryParams, searchResults, null, -1);
            }
            firstCreate = true;
        }

        // Saved fragments are restored inside super.onCreate, so the lookup by tag below finds a
        // restored overlay; on a fresh start it finds none.
        super.onCreate(savedInstanceState);

        overlayFragment = (MapModeFragment) getSupportFragmentManager()
                .findFragmentByTag(OVERLAY_FRAGMENT_TAG);

        setContentView(R.layout.map);

        // Only a fresh start adds the mode fragment; after recreation the restored one stays.
        if (savedInstanceState == null) {
            showModeFragment(viewMode, BASE_FRAGMENT_LEVEL);
        }

        // Seeds the speed limit warning level from the resource default once, when no value has
        // been stored yet.
        if (getPreferences().getString(RegistryKeys.SPEED_LIMIT_WARNING_LEVEL, null) == null) {
            final String speedLimitWarningLevel = Integer.toString(getResources().getInteger(R.integer.pref_speed_limit_warning_level_default));
            getPreferences().putString(RegistryKeys.SPEED_LIMIT_WARNING_LEVEL, speedLimitWarningLevel);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Lets a retry posted before the pause run again; onPause blocks it during navigation.
        delayedNavigation.retryScheduled = false;

        // The cover hides the map until setupMapView attaches it; its laid-out width also gates
        // that setup.
        findViewById(R.id.map_wait_cover).setVisibility(View.VISIBLE);

        // After onPause the controller is null until onServiceBound sets it again and registers
        // the atlas listener itself, so this applies only when the controller is already present.
        if (mapController != null) {
            mapController.visible = viewMode.isNavigation();
            mapController.setAtlasListener(this);
        }
    }

    @Override
    protected void onServiceBound(final boolean firstStart, final ContextService service) {
        super.onServiceBound(firstStart, service);

        mapManager = service.mapManager;
        // This activity becomes job callback, state tracker and map view of the shared manager;
        // onDestroy clears each link only if it still points here.
        mapManager.jobCallback = this;
        mapManager.mapStateTracker = this;
        mapManager.mapView = this;

        // Day/night changes come in through onDayNightChanged; onPause removes this listener.
        getUserSettings().serviceHelper.addListener(this);

        // An unregistered user is sent to registration, but setup still goes on.
        if (!service.registrationManager.isRegistered()) {
            RegistrationCheckActivity.startWithMessage(this, getString(R.string.authorize_error_msg_1));
        }

        mapController = service.mapController;
        mapController.activity = this;
        menuModel = mapController.getMenuModel();

        // Restores the controller state saved in onPause or brought back through the saved
        // instance state.
        Bundle controller = state.controllerState;
        if (controller != null) {
            mapController.restoreState(controller);
        }

        mapController.setAtlasListener(this);

        // setupMapView needs a laid-out cover. A width of 0 means no layout pass yet, so setup
        // waits for the first layout change, and the listener removes itself after one call.
        if (findViewById(R.id.map_wait_cover).getWidth() != 0)
            setupMapView(service, firstStart);
        else {
            findViewById(R.id.map_wait_cover).addOnLayoutChangeListener(
                    layoutChangeListener = new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            setupMapView(service, firstStart);

                            findViewById(R.id.map_wait_cover).removeOnLayoutChangeListener(this);
                        }
                    });
        }

        // A navigation screen with pending alternatives shows the alternatives first.
        if (viewMode.isNavigation() && mapController.hasAlternatives()) {
            switchMode(MapViewMode.ALTERNATIVES);
        }

        // Replays a car park search requested while the controller was absent, then clears it so
        // it runs once.
        if (pendingSearchRequest != null) {
            PendingMapSearchRequest searchRequest = pendingSearchRequest;
            showSearchFragment(searchRequest.queryParams, searchRequest.results, searchRequest.target,
                    searchRequest.requestId, searchRequest.label);
            pendingSearchRequest = null;
        }

    }

    private void setupMapView(ContextService service, boolean firstStart) {
        MapViewHolder map = mapController.viewHolder;
        View waitCover = findViewById(R.id.map_wait_cover);
        map.setWaitCover(waitCover);

        FrameLayout mapFrame = (FrameLayout) findViewById(R.id.map);
        View mapView = mapFrame.findViewWithTag(MAP_VIEW_TAG);
        // A stale view is thrown away and recreated; otherwise the view found by tag is reused
        // across pauses.
        if (mapView != null && map.isStale(mapView)) {
            mapFrame.removeView(mapView);
            mapView = null;
        }

        if (mapView == null) {
            mapView = map.createView(this, waitCover, this);
            mapView.setTag(MAP_VIEW_TAG);
            mapFrame.addView(mapView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        map.attach(mapView, waitCover);

        service.brightnessController.setDimLayout((DimLockFrameLayout) findViewById(R.id.dim_lock));


        // applyModeToService returns false when route mode finishes for lack of a route request;
        // in that case onceOnly is not cleared and no GPS permission check runs.
        if (applyModeToService(firstStart, service)) {
            state.onceOnly = false;
            checkSystemGpsPermission(service);
        }
    }

    private boolean applyModeToService(boolean firstStart, ContextService service) {
        String action = currentAction();
        switch (viewMode) {
            // Centers on the stored packed last location when present, otherwise on the provider's
            // last point, then passes the select-point and target-direction flags taken from the
            // action.
            case MAP:
                final boolean selectPoint = ACTION_SELECT_POINT.equals(action);
                final boolean targetDirection = ACTION_TARGET_DIRECTION.equals(action);
                DefaultRegistry prefs = getPreferences();
                if (prefs.contains(RegistryKeys.LAST_KNOWN_LOCATION)) {
                    mapController.centerOn(GridPoint.fromPacked(prefs.getLong(RegistryKeys.LAST_KNOWN_LOCATION)));
                } else {
                    mapController.centerOn(service.locationProvider.getLastPoint());
                }
                mapController.initMap(selectPoint, targetDirection, state);
                break;

            case ROUTE:
                final PointDeclaration route = mapManager.getRouteRequest();
                // Without a route request there is nothing to show, so the screen finishes and
                // setup stops.
                if (route == null) {
                    finish();
                    return false;
                }
                // Guidance follows the route from here on; displaying a route is no navigation.
                if (isRouteMode(viewMode)) {
                    mapManager.setMode(MapManager.MapManagerMode.ROUTE);
                }
                // The first argument is true only when no route exists yet and the action is
                // display-only.
                mapController.initRoute(mapManager.getCurrentRoute() == null && !isRouteMode(viewMode), route.getRank(), state.tracking, state.onceOnly, state.zoom);
                // A fresh download unless continuing or already scheduled. routeDownloadScheduled
                // records whether guidance started now, so a recreated screen does not download
                // again; on failure the retry runnable takes over.
                if (!ACTION_CONTINUE_NAVIGATING.equals(action) && !state.routeDownloadScheduled) {
                    mapManager.startRouteDownload();
                    state.routeDownloadScheduled = startNavigationIfReady();
                } else {
                    // Continuing or already scheduled: the stored route is opened. The activity is
                    // passed only on first start, and the ETA stays frozen on later starts.
                    MapViewActivity ifFirstCreate = null;
                    if (firstStart)
                        ifFirstCreate = this;
                    String destinationText = buildDestinationText(route);
                    mapController.etaIndicator.setFrozen(!firstStart);
                    mapManager.openRouteStore(destinationText, ifFirstCreate);
                }
                // Carries out the SMS step chosen by the permission outcome; the cast expects the
                // route overlay in this mode.
                switch (smsSendingMode) {
                    case CHOOSE_CONTACT:
                        ((RouteFragment) overlayFragment).chooseContact();
                        break;
                    case SEND_SMS:
                        sendArrivalSms(null);
                        break;
                    default:
                        break;
                }
                break;

            case SELECT_POINT:
                FavoriteLocation selectedLocation = null;
                // A location extra wins: the map centers on the building's address point, or on
                // the node itself as a grid point, and tracking is turned off. Otherwise the same
                // fallback as MAP applies.
                if (getIntent().hasExtra("extra.location")) {
                    selectedLocation = FavoriteLocation.fromStorage(DataChunkParcelable.fromIntent(getIntent(), "extra.location"));
                    mapController.centerOn(selectedLocation.location.getBuilding() != null
                            ? ((Address) selectedLocation.location.getLocationNode()).point
                            : (GridPoint) selectedLocation.location.getLocationNode());
                    state.tracking = false;
                } else {
                    DefaultRegistry preferences = getPreferences();
                    if (preferences.contains(RegistryKeys.LAST_KNOWN_LOCATION)) {
                        final long lastKnownLocation = preferences.getLong(RegistryKeys.LAST_KNOWN_LOCATION);
                        mapController.centerOn(GridPoint.fromPacked(lastKnownLocation));
                    } else {
                        mapController.centerOn(service.locationProvider.getLastPoint());
                    }
                }
                mapController.initSelectPoint(selectedLocation != null ? selectedLocation.location : null, state);
                break;

            case SEARCH:
                // A new search only outside the favorites and add-point contexts, and only when
                // the overlay is a search fragment whose position is not locked.
                boolean newSearch = (getSearchContext() != MapSearchContext.FAVORITES)
                        && (getSearchContext() != MapSearchContext.ADD_POINT)
                        && (overlayFragment instanceof MapSearchFragment)
                        && !((MapSearchFragment) overlayFragment).isPositionLocked();
                // The state is passed only under forced zoom, so the requested zoom applies only
                // then.
                mapController.initSearch(firstCreate, !shouldShowRoute, isForceZoom() ? state : null, newSearch);
                break;

            default:
                break;
        }

        // Runs for every mode that did not finish above; leaving search clears its results and
        // selection from the map.
        MapViewHolder map = mapController.viewHolder;
        map.setSearchMode(viewMode.isSearch());
        if (!viewMode.isSearch()) {
            map.showResults(null, null);
            map.setSelected(null);
        }

        // Both helpers are rebuilt on each mode change because they depend on navigation versus
        // browsing.
        statusIndicator = new StatusIndicator(this, getPreferences(), !viewMode.isNavigation());
        panelsController = new MapPanelsController(this, getPreferences(), viewMode.isNavigation());
        // Applies the current day state right away, so new panels match it.
        onNightModeChanged(!service.session.serviceHelper.isDay());

        warningPanel = (WarningConfirmationPanel) findViewById(R.id.warning_confirmation_panel);

        if (warningPanel != null)
            warningPanel.setMapButtonsContainer((MapButtonsContainer) findViewById(R.id.map_buttons));
        if (viewMode.isNavigation())
            ((ImageView) findViewById(R.id.tracking_button)).setImageResource(R.drawable.route_button_levels);
        odometerFlipper = (OdometerFlipper) findViewById(R.id.odometer_flipper);
        mapController.setHost(this);
        final Waypoint centerPoint = state.params.center;
        // The params center is selected only when it is a place descriptor.
        if (centerPoint != null && centerPoint.location instanceof PlaceDescriptor)
            mapController.setSelectedWaypoint(centerPoint);

        if (odometerFlipper != null)
            odometerFlipper.start();

        findViewById(R.id.map_overlay_container).setVisibility(View.VISIBLE);
        // The overlay must be set here: showModeFragment or restoration provides it before this
        // runs.
        overlayFragment.onServiceConnected(service);

        return true;
    }

    /**
     * A contacts denial falls back to an SMS without recipients: at once when the controller is
     * alive, otherwise by leaving SEND_SMS pending for the next route setup. A GPS denial is
     * swallowed unless the search was exported; other denials go to the superclass.
     */
    @Override
    public void onNegativeClicked(String permission) {
        if (PermissionsController.containsPermission(SystemPermissionModel.Permission.CONTACTS, permission)) {
            smsSendingMode = SMSSendingMode.SEND_SMS;
            if (mapController != null) { // activity alive
                sendArrivalSms(null);
            }
        } else if (!PermissionsController.containsPermission(SystemPermissionModel.Permission.GPS, permission) || getIntent().getBooleanExtra(EXTRA_EXPORTED, false))
            super.onNegativeClicked(permission);
    }

    /**
     * Starts navigation when the route can be calculated, otherwise shows a GPS hint and retries later.
     */
    protected final boolean startNavigationIfReady() {
        final String action = currentAction();
        final boolean rejectAlternatives = ACTION_DOWNLOAD_AND_NAVIGATE_WITHOUT_ALTERNATIVES.equals(action);

        if (mapManager != null) {
            PointDeclaration declaration = mapManager.getRouteRequest();
            // Rebuilding with a zero byte through SectionEntryBuilder makes the request reject
            // alternatives.
            if (rejectAlternatives) {
                declaration = new SectionEntryBuilder(declaration, (byte) 0).build();
            }

            // A start accepted by the manager ends here with no retry posted.
            if (mapManager.calculateRouteAsync(declaration, buildDestinationText(declaration), this, false))
                return true;
        }

        // Each failure flips navigationRetried, so the messages alternate between fixing position
        // and the not-fixed hint; the flip happens only while the controller exists. A retry is
        // posted after 7000 ms even without a manager.
        NavigationRetryRunnable delayed = delayedNavigation;
        if (mapController != null) {
            showMessage((delayed.navigationRetried = !delayed.navigationRetried) ? R.string.gps_connecting_s_fixing_position
                    : R.string.gps_connecting_s_not_fixed_hint_internal);
        }

        delayed.retryHandler.postDelayed(delayed, 7000);
        return false;
    }

    private boolean isRouteMode(MapViewMode mode) {
        // Navigation modes count as route mode except for the display-only action.
        return mode.isNavigation() && !ACTION_DOWNLOAD_AND_DISPLAY.equals(currentAction());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The live manager's route mode is preferred; the cached flag is used only after onPause
        // dropped the manager.
        outState.putBoolean("extra.should.show.route", mapManager != null ? mapManager.isRouteMode() : shouldShowRoute);
        outState.putParcelable("extra.pending.on.click", pendingSearchRequest);
        MapViewState saved = state;
        // These keys must match the reads in onCreate.
        outState.putBoolean("state.once_only", saved.onceOnly);
        outState.putBoolean("state.tracking", saved.tracking);
        outState.putFloat("state.zoom", saved.zoom);
        outState.putBoolean("state.route_download_scheduled", saved.routeDownloadScheduled);
        outState.putBundle("state.map_controller", saved.controllerState);
        outState.putBoolean("state.omit_localization", saved.omitLocalization);
        outState.putString("state.map_mode", saved.mapMode);
        outState.putString("state.action_override", saved.actionOverride);
        outState.putParcelable("state.selected_location", DataChunkParcelable.fromBuilder(saved.selectedLocation));
    }

    @Override
    protected void onPause() {
        // Once retryScheduled is true, NavigationRetryRunnable.run does nothing. onResume sets
        // it back to false.
        if (viewMode.isNavigation() && delayedNavigation != null)
            delayedNavigation.retryScheduled = true;

        // True only while navigating and not leaving through back.
        getPreferences().putBoolean(RegistryKeys.IS_NAVIGATION_MODE, !exitRequested && viewMode.isNavigation());

        // Saves tracking and controller state into state, then nulls the controller. From here on
        // the callbacks' null checks skip map work until onServiceBound runs again.
        if (mapController != null) {
            View mapView = findViewById(R.id.map).findViewWithTag(MAP_VIEW_TAG);
            mapController.viewHolder.detach(mapView);
            mapController.stop();
            mapController.detach(isFinishing());
            mapController.setAtlasListener(null);
            mapController.visible = false;

            state.tracking = mapController.viewHolder.isTracking();
            // The zoom is not kept across the pause.
            state.zoom = Float.NaN;
            state.controllerState = mapController.saveState();

            mapController = null;
        }

        if (isFinishing()) {
            getPreferences().putBoolean(RegistryKeys.MAY_SHOW_ROAMING_DIALOG, true);
        }

        SessionService session = getUserSettings();
        if (session != null) {
            session.serviceHelper.listeners.remove(this);
        }

        // Remembers route mode for onSaveInstanceState before dropping the manager reference.
        if (mapManager != null) {
            shouldShowRoute = mapManager.isRouteMode();
            mapManager = null;
        }

        // Without this, a layout pass after the pause could still run setupMapView.
        if (layoutChangeListener != null) {
            findViewById(R.id.map_wait_cover).removeOnLayoutChangeListener(layoutChangeListener);
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        final CoreServiceContext context = getContextService();
        if (context != null) {
            context.mapController.resetSelection();
            MapManager manager = context.mapManager;
            // Each link is cleared only if it still points at this instance, so an instance that
            // registered later keeps its links.
            if (manager.jobCallback == this)
                manager.jobCallback = null;
            if (manager.mapStateTracker == this)
                manager.mapStateTracker = null;
            if (manager.mapView == this)
                manager.mapView = null;
        }

        super.onDestroy();

        // Cleanup runs only on a real finish, not on recreation.
        if (isFinishing()) {
            injectedCleaner.cleanUp();
        }
    }

    /**
     * Dismisses any popup, then opens or closes the menu, since refreshMenu toggles.
     */
    public void onMenuClicked(View v) {
        RemoteIndependentLog.Tags logTag = RemoteIndependentLog.Tags.UI;
        onInteraction();

        refreshMenu();
    }

    /**
     * Forces a rebuild even when the mode is unchanged.
     */
    private void reloadMode(MapViewMode mode) {
        changeMode(mode, true, BASE_FRAGMENT_LEVEL);
    }

    /**
     * No effect when already in that mode.
     */
    private void switchMode(MapViewMode mode) {
        changeMode(mode, false, BASE_FRAGMENT_LEVEL);
    }

    /**
     * Needs a live controller and a bound service. The fragment is shown before
     * applyModeToService, because that method hands the service to overlayFragment.
     */
    private void changeMode(MapViewMode mode, boolean force, String fragmentLevel) {
        if (viewMode != mode || force) {
            shouldShowRoute = viewMode.isNavigation();
            viewMode = mode;
            mapController.setSelectedWaypoint(null);
            mapController.detach(false);
            showModeFragment(mode, fragmentLevel);
            applyModeToService(false, getContextService());
        }
    }

    @Override
    public final MapViewMode getViewMode() {
        return viewMode;
    }

    public void onZoomOutClicked(View v) {
        RemoteIndependentLog.Tags logTag = RemoteIndependentLog.Tags.UI;
        onInteraction();

        onCommand(Command.ZOOM_OUT);
    }

    public void onZoomInClicked(View v) {
        RemoteIndependentLog.Tags logTag = RemoteIndependentLog.Tags.UI;
        onInteraction();

        onCommand(Command.ZOOM_IN);
    }

    public void onReportClicked(View v) {
        RemoteIndependentLog.Tags logTag = RemoteIndependentLog.Tags.UI;
        onInteraction();

        onCommand(Command.REPORT_ACTION);
    }

    /**
     * Only closing the top-level menu is tracked, not the report submenu that REPORT_ACTION fills.
     */
    private void trackCloseMenu() {
        if (menuModel != null && menuModel.submenuEntries == null) {
            trackMenuEvent(Label.CLOSE);
        }
    }

    /**
     * Toggles: an empty model is filled with the buttons for the mode, and a filled one is
     * cleared. Modes other than MAP and ROUTE get an empty list.
     */
    private void refreshMenu() {
        // The route buttons read mapManager, which is set once the service is ready; the options
        // menu may be made before that.
        if (this.menuModel == null || getContextService() == null || mapManager == null)
            return;

        if (!this.menuModel.hasData()) {
            List<MapMenuItem> buttons = new ArrayList<>();
            MenuModel menuModel = this.menuModel;
            switch (viewMode) {
                case MAP:
                    buttons.add(MenuButton.SEARCH_MAP);
                    buttons.add(MenuButton.SWITCH_NIGHT_MODE);
                    buttons.add(MenuButton.SWITCH_3D);
                    buttons.add(MenuButton.SELECT_POI);
                    buttons.add(MenuButton.DISTRESS);
                    buttons.add(MenuButton.TOGGLE_TRAFFIC);
                    if (isCallAvailable()) {
                        buttons.add(MenuButton.CALL);
                    }
                    buttons.add(MenuButton.SHOW_TRAFFIC_LEGEND);
                    buttons.add(MenuButton.SHOW_ONROAD_WARNINGS);
                    break;

                case ROUTE:
                    final RouteDefinition route = mapManager.getCurrentRoute();
                    // Trip routes drop REROUTE and get SEARCH_MAP instead of SEARCH; routes with
                    // traffic support add HUD and AVOID_TRAFFIC_JAM.
                    if (route == null || !route.isTrip())
                        buttons.add(MenuButton.REROUTE);
                    buttons.add(MenuButton.SHOW_MANOEUVRES);
                    if (route != null && route.isTrip())
                        buttons.add(MenuButton.SEARCH_MAP);
                    else
                        buttons.add(MenuButton.SEARCH);
                    buttons.add(MenuButton.SWITCH_NIGHT_MODE);
                    if (route != null && route.supportsTraffic())
                        buttons.add(MenuButton.HUD);
                    final RouteDefinition currentRoute = mapManager.getCurrentRoute();
                    if (currentRoute != null && currentRoute.hasNextWaypoint())
                        buttons.add(MenuButton.SWITCH_WAYPOINT);
                    if (canSentSMS())
                        buttons.add(MenuButton.SEND_ARRIVAL_SMS);
                    buttons.add(MenuButton.DISTRESS);
                    buttons.add(MenuButton.SWITCH_3D);
                    if (mapController != null && mapController.isParkingAvailable()) {
                        buttons.add(MenuButton.SAVE_PARKING_LOCATION);
                    }
                    if (route != null && route.supportsTraffic()) {
                        buttons.add(MenuButton.AVOID_TRAFFIC_JAM);
                    }
                    buttons.add(MenuButton.TOGGLE_TRAFFIC);
                    if (isCallAvailable()) {
                        // The extra dial entry appears only under this flavor flag and only when
                        // dialing is possible.
                        if (Flavor.ORANGE.isGetne && canDial()) {
                            buttons.add(MenuButton.CALL_GDDKIA);
                        }
                        buttons.add(MenuButton.CALL);
                    }
                    buttons.add(MenuButton.SHOW_ONROAD_WARNINGS);
                    buttons.add(MenuButton.SELECT_POI);
                    break;

                default:
                    break;
            }
            menuModel.setItems(buttons);
        } else {
            trackCloseMenu();
            this.menuModel.clear();
        }
    }

    /**
     * Returns true, consuming the event, for an up with no matching down. MENU with a model
     * toggles the menu; with a null model it falls through into BACK handling. BACK closes an open
     * menu first, then lets the warning panel take it, then runs handleBack and reaches super.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        RemoteIndependentLog.Tags logTag = RemoteIndependentLog.Tags.UI;
        Object[] args = {keyCode, event.getAction()};

        if (!keyDownHandled)
            return true;
        keyDownHandled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                if (menuModel != null) {
                    refreshMenu();
                    return true;
                }
            case KeyEvent.KEYCODE_BACK:
                if (menuModel != null && menuModel.hasData()) {
                    trackCloseMenu();
                    menuModel.clear();
                    return true;
                }
                if (warningPanel != null && warningPanel.consumeBack()) {
                    return true;
                }
                handleBack();
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Back and menu are consumed on key down so their actions happen only in onKeyUp.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        RemoteIndependentLog.Tags logTag = RemoteIndependentLog.Tags.UI;
        Object[] args = {keyCode, event.getAction()};
        keyDownHandled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            case KeyEvent.KEYCODE_MENU:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Needs a live controller; callers check it or run while it exists.
     */
    private void showMessage(int message) {
        mapController.showMessage(getString(message));
    }

    /**
     * A trip lock always makes the message modal. Otherwise a null code gives a toast, errno -1
     * gives no message, and any other errno a toast.
     */
    @Override
    public final MessageBinderListener.MessageType getMessageType(ErrorResponse messageCode) {
        if (mapController.worker.lockType == MapWorker.LockType.TRIP) {
            return MessageBinderListener.MessageType.MODAL;
        } else if (messageCode == null) {
            return MessageBinderListener.MessageType.TOAST;
        } else {
            if (messageCode.getErrno() != -1) {
                return MessageBinderListener.MessageType.TOAST;
            } else {
                return MessageBinderListener.MessageType.NONE;
            }
        }
    }

    @Override
    public final MessageBinderListener.MessageType getMessageType(boolean positiveResult) {
        if (!positiveResult) {
            return MessageBinderListener.MessageType.TOAST;
        } else {
            return MessageBinderListener.MessageType.NONE;
        }
    }

    /**
     * Drops work the map worker has queued; no effect without a controller.
     */
    @Override
    public final void refreshMap() {
        if (mapController != null)
            mapController.worker.clearPending();
    }

    /**
     * Outside navigation, or on a trip route, this starts a plain search from the current
     * location. While navigating a non-trip route it searches along the route by its key, and does
     * nothing without route data. Always returns true.
     */
    @Override
    public boolean onSearchRequested() {
        if (mapController != null) {
            QueryBuilder builder = new QueryBuilder();
            builder.source = getCurrentLocation();
            RouteDefinition route = mapManager.getCurrentRoute();
            if (!viewMode.isNavigation() || route != null && route.isTrip()) {
                trackMenuEvent(Label.SEARCH);
                startSearch(builder.build());
            } else {
                final CoreServiceContext context = getContextService();
                if (context != null && route != null) {
                    RouteData trip = route.routeData;
                    if (trip != null) {
                        trackMenuEvent(Label.SEARCH_ALONG_TRIP);
                        builder.routeId = trip.key;
                        startSearch(builder.build());
                    }
                }
            }
        }
        return true;
    }

    @Override
    public final FavoriteLocation getCurrentLocation() {
        // In search mode the cast expects the overlay to be a search fragment.
        boolean pan = viewMode.isNavigation() || (viewMode.isSearch() && ((MapSearchFragment) overlayFragment).isPositionLocked());
        if (this.mapController != null) {
            Object defaultPrecision = PointLocation.DEFAULT_PRECISION;
            GeoPoint mapPosition;
            // Navigation or a locked search uses the tracked position. An unlocked search uses the
            // tracked position only while tracking, else the view center. Other modes use the map
            // center. Returns null without a controller.
            if (pan)
                mapPosition = this.mapController.positionTracker.getPosition();
            else
                if (viewMode.isSearch()) {
                    MapController mapController = this.mapController;
                    mapPosition = mapController.viewHolder.isTracking() ?
                            mapController.positionTracker.getPosition()
                            : mapController.viewHolder.getCenter();
                } else {
                    mapPosition = this.mapController.getMapCenter();
                }
            GridPoint location = GridPoint.from(mapPosition);
            PointLocation location2 = new PointLocation(location);
            return new FavoriteLocation(new Waypoint(location2));
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Backing out drops any pending SMS step.
        smsSendingMode = SMSSendingMode.NONE;
        handleBack();
    }

    /**
     * The override set by setSourcePoint or startRouteNavigation takes precedence over the
     * intent's action; state is null during the start of onCreate.
     */
    private String currentAction() {
        String action = (state != null) ? state.actionOverride : null;
        if (action != null)
            return action;
        else
            return getIntent().getAction();
    }

    private void trackMenuEvent(Label label) {
        new EventTracker(getApplication())
                .withCategory(trackingCategory())
                .withAction(Action.MENU)
                .withLabel(label)
                .send2();
    }

    private Category trackingCategory() {
        return viewMode.isNavigation() ? Category.NAVIGATION_SCREEN : Category.MAP_SCREEN;
    }

    @Override
    public final void onCommand(Command command) {
        RemoteIndependentLog.Tags tag = RemoteIndependentLog.Tags.UI;
        (new Object[1])[0] = command;

        // Commands arriving between onPause and the next binding are ignored.
        if (this.mapController == null)
            return;
        MapViewHolder map = this.mapController.viewHolder;


        switch (command) {
            case POI_FILTER:
                trackMenuEvent(Label.DISPLAYED_POI_CATEGORIES);
                startActivity(SettingsMapPoisActivity.class);
                map.closeMenu();
                break;

            case SHOW_TRAFFIC_LEGEND:
                trackMenuEvent(Label.SHOW_TRAFFIC_LEGEND);
                mapController.showTrafficLegend();
                map.closeMenu();
                break;

            case HUD:
                trackMenuEvent(Label.HUD);
                HUDActivity.start(this);
                break;

            case SHOW_TRIP: {
                new EventTracker(getApplication())
                        .withCategory(trackingCategory())
                        .withAction(Action.POSITION_TRACKING)
                        .withLabel(Label.TURN_OFF)
                        .send2();
                MapController controller = this.mapController;
                // In route mode with a route, zooms to the trip bounds, extended by the last known
                // position when there is one. Outside route mode it drops tracking and the trip
                // overview. Either way it reports tracking off.
                if (mapManager.isRouteMode()) {
                    if (mapManager.getCurrentRoute() != null) {
                        LocationInfo location = controller.locationProvider.getLastLocationInfo();
                        GridPoint position = location != null ? location.location : null;
                        controller.zoomToTripPending = true;
                        controller.tripOverviewActive = true;
                        controller.zoomTo(position != null ? new GridBounds.Builder().add(controller.tripBounds.get()).add(position).build() : controller.tripBounds.get());
                    }
                } else {
                    controller.tripOverviewActive = false;
                    controller.viewHolder.setTracking(false);
                    controller.viewHolder.moveTo(null, 0f);
                }
                controller.showMessageRes(R.string.location_tracking_off);
                map.closeMenu();
                break;
            }

            case SHOW_HIDE_ONROAD_WARNINGS:
                trackMenuEvent(Label.SHOW_HIDE_ICONS);
                map.toggleOnroadWarnings();
                map.closeMenu();
                break;

            case NIGHT_VISION: {
                trackMenuEvent(Label.DAY_NIGHT);
                CoreServiceContext context = getContextService();
                SessionService session = context != null ? context.session : null;
                if (session != null) {
                    DayNightTimeManager dayNight = session.serviceHelper;
                    // The second flag is passed as true when the user toggles day and night by
                    // hand.
                    dayNight.setDayTime(!dayNight.isDay(), true);
                }
                map.closeMenu();
                break;
            }

            case SEARCH:
                onSearchRequested();
                break;

            case CALL_FOR_HELP:
                trackMenuEvent(Label.SOS);
                startActivity(CallForHelpActivity.class);
                break;

            case SWITCH_WAYPOINT:
                trackMenuEvent(Label.SKIP_WAYPOINT);
                this.mapController.switchWaypoint();
                map.closeMenu();
                break;

            case AVOID_TRAFFIC_JAM:
                trackMenuEvent(Label.BYPASS_TRAFFIC_JAM);
                // Takes a level-2 light lock; the dialog is shown only while resumed, and
                // onDialogDismissed releases the lock in navigation.
                LightManagerBase.lock(this, 2);
                if (getResumed()) {
                    TrafficJamDialog.newInstance().show(getSupportFragmentManager(), "traffic_jam_dialog");
                }
                map.closeMenu();
                break;

            case REROUTE:
                trackMenuEvent(Label.REROUTE);
                mapManager.checkRerouteThrottle();
                map.closeMenu();
                break;

            case TOGGLE_TRAFFIC:
                trackMenuEvent(Label.SHOW_HIDE_TRAFFIC);
                DefaultRegistry preferences = getPreferences();
                // The stored value is inverted, applied to the map, then saved, so each press
                // flips it.
                boolean showTraffic = !preferences.getBoolean(RegistryKeys.SHOW_TRAFFIC);
                map.setTrafficVisible(showTraffic);
                map.closeMenu();
                preferences.putBoolean(RegistryKeys.SHOW_TRAFFIC, showTraffic);
                break;

            case TOGGLE_3D_MODE:
                trackMenuEvent(Label.VIEW_3D_2D);
                map.toggle3d();
                break;

            case SHOW_MANOUVRES:
                trackMenuEvent(Label.ROUTE_DESC);
                startActivityForResult(RouteDescriptionAndTurnsActivity.class, MANOUVRES_REQUEST_CODE);
                break;

            case CALL_TO: {
                trackMenuEvent(Label.CALL);
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                startActivity(dialIntent);
                break;
            }

            case SEND_ARRIVAL_SMS:
                trackMenuEvent(Label.SEND_ARRIVAL_SMS);
                // Works only on route. With contacts permission and a route overlay it picks a
                // contact; before Android M it sends without recipients; otherwise it asks for
                // permission, whose outcome sets smsSendingMode.
                if (this.mapController.isOnRoute()) {
                    if (overlayFragment instanceof RouteFragment
                            && PermissionsController.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
                        ((RouteFragment) overlayFragment).chooseContact();
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        sendArrivalSms(null);
                    } else {
                        askForPermission(Manifest.permission.READ_CONTACTS, false, true, true);
                    }
                    break;
                } else {
                    showMessage(R.string.out_of_route_message);
                    break;
                }

            case CALL_GDDKIA: // dial with the road assistance number preset
                trackMenuEvent(Label.CALL_GDDKIA);
                Intent intent = new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:19111"));
                startActivity(intent);
                break;

            case MENU:
                refreshMenu();
                break;

            case SAVE_PARKING_LOCATION:
                showSaveParkingLocationDialog(SaveParkingLocationType.MAP_MENU);
                break;

            case PARKING_PAYMENT:
                // Nothing happens unless resumed, and the method returns early without a service
                // or while finishing. A zone that is missing or has no ids gets an information
                // dialog; otherwise the payment dialog opens.
                if (!getResumed()) {
                    break;
                }

                ContextService fieldService = getContextService();
                if (fieldService == null || isFinishing()) {
                    return;
                }

                ParkingPaymentData paymentData = ParkingPaymentFactory.buildPaymentData(fieldService);
                if (paymentData.zone == null || !paymentData.zone.hasIds()) {
                    new NaviAlertDialogBuilder(this).setTitle(R.string.important_infomation)
                            .setMessage(R.string.parking_payment_not_supported).setPositiveButton(R.string.ok, null).show();
                } else {
                    ParkingPaymentDialog.newInstance(paymentData).show(getSupportFragmentManager(), "dialog");
                }

                break;

            case ZOOM_IN:
                // The tracking label is the new zoom formatted as a distance.
                float zoom = map.zoomIn();
                map.closeMenu();

                new EventTracker(getApplication())
                        .withCategory(trackingCategory())
                        .withAction(Action.ZOOM_IN)
                        .withCustomLabel(FormatUtils.formatDistance(zoom, getResources()))
                        .send2();

                break;

            case ZOOM_OUT:
                zoom = map.zoomOut();
                map.closeMenu();

                new EventTracker(getApplication())
                        .withCategory(trackingCategory())
                        .withAction(Action.ZOOM_OUT)
                        .withCustomLabel(FormatUtils.formatDistance(zoom, getResources()))
                        .send2();

                break;

            case CONTINUE_NAVIGATION:
                new EventTracker(getApplication())
                        .withCategory(trackingCategory())
                        .withAction(Action.POSITION_TRACKING)
                        .withLabel(Label.TURN_ON)
                        .send2();

                this.mapController.resumeTracking();
                break;

            case REPORT_ACTION:
                // Needs a bound service and a last fix whose accuracy is unknown or under 30;
                // accuracy 25 toggles the report submenu, 30 shows the not-fixed message.
                LocationInfoList location = getContextService().locationProvider.getLastLocationsSnapshot();
                LocationInfo locationInfo = location.getLastLocation();
                if (locationInfo != null) {
                    Float uncertainty = locationInfo.accuracy;
                    if (uncertainty == null || uncertainty < 30) {
                        if (!menuModel.hasData()) {
                            menuModel.setSubmenuEntries(location, getContextService().session.settings.remoteData.store.getWarnings());
                        } else {
                            menuModel.clear();
                        }
                        return;
                    }
                }
                showMessage(R.string.gps_not_fixed);
                break;

            default:
                break;
        }
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant under the SMS code selects the contact chooser, which applyModeToService carries
        // out in route mode; a denial and other codes go to the superclass.
        if (requestCode == MapViewActivity.SMS_PERMISSION_REQUEST_CODE)
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                smsSendingMode = SMSSendingMode.fromContactsMode(true);
            else
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void sendArrivalSms(String recipients) {
        // Cleared first so the step runs at most once; only a route overlay can send.
        smsSendingMode = SMSSendingMode.NONE;
        if (!(this.overlayFragment instanceof RouteFragment)) {
            return;
        }

        RouteFragment routeFragment = (RouteFragment) overlayFragment;
        routeFragment.onSmsSent();
        // The text is the message plus the arrival time, formatted in 24-hour style when the
        // device uses it. A null recipients argument leaves the recipient open.
        Intent smsIntent = SmsResultReceiver.createSmsIntent(
                getString(R.string.sms_notification_message) + " " +
                        FormatUtils.formatDateTime(mapController.getArrivalTime(), DateFormat.is24HourFormat(this)), recipients);

        // Started only when some app can handle the SMS intent.
        if (!this.getPackageManager().queryIntentActivities(smsIntent, 0).isEmpty())
            startActivity(smsIntent);
    }

    @Override
    public final void onDialogDismissed() {
        if (viewMode.isNavigation()) {
            LightManagerBase.unlock(this, 2);
        }
    }

    /**
     * The service's factory is used when bound; without it only resource keys resolve, and other
     * keys give null.
     */
    @Override
    public final Drawable getDrawable(DrawableKey key) {
        CoreServiceContext contextService = getContextService();
        if (contextService != null) {
            return contextService.drawableFactory.createDrawable(key);
        }
        if (key.kind == DrawableKey.Type.RESOURCE_DRAWABLE) {
            return getResources().getDrawable(key.id);
        }
        return null;
    }

    @Override
    public final void onOrderPrompt(OrderPrompt prompt) {
        ProviderServiceActivity.start(this, prompt);
        finish();
    }

    @Override
    public final void goBack() {
        handleBack();
    }

    @Override
    public final void onErrorCode(Integer code) {
        // Codes that need registration open it for a result; on success with no current route,
        // onActivityResultPostService recalculates the route.
        if (RemoteErrorHandler.requiresRegistration(code)) {
            RegistrationCheckActivity.startForResult(this, REGISTER_FLOW_REQUEST_CODE);
        }
    }

    @Override
    public final void onComplete() {
        if (viewMode.isNavigation() && getResumed()) {
            return;
        }
    }

    @Override
    public View findViewById(int id) {
        // The overlay's views are searched first, so every lookup in this class also reaches views
        // inflated by the mode fragment.
        View view = overlayFragment != null ? overlayFragment.getView() : null;
        if (view != null) {
            view = view.findViewById(id);
        }
        if (view != null) {
            return view;
        } else {
            return super.findViewById(id);
        }
    }

    private void showModeFragment(MapViewMode mode, String fragmentLevel) {
        // Records the mode for saving, and hides the container until applyModeToService shows it
        // again.
        state.mapMode = mode.name();

        findViewById(R.id.map_overlay_container).setVisibility(View.INVISIBLE);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Removes every entry back to and including the last one with this name, so a base-level
        // call clears the whole stack of modes.
        fragmentManager.popBackStack(fragmentLevel, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        final Class fragmentClass = MapViewModes.fragmentClassFor(mode);
        overlayFragment = (MapModeFragment)
                Fragment.instantiate(this, fragmentClass.getName(), null);

        // Only search fragments take arguments.
        if (overlayFragment instanceof MapSearchFragment) {
            overlayFragment.setArguments(overlayArguments);
        }

        transaction
                .replace(R.id.map_overlay_container,
                        overlayFragment, OVERLAY_FRAGMENT_TAG)
                .addToBackStack(fragmentLevel)
                .commit();

        // Runs the transaction now, so overlayFragment is attached before applyModeToService uses
        // it.
        fragmentManager.executePendingTransactions();
    }


    /**
     * Order: nothing without a controller; clear the selection; close a popup; let the fragment
     * consume back; pop to the last base entry and restore the mode whose fragment class matches;
     * return a search to the action's own mode; otherwise finish, showing the menu hint once
     * outside search.
     */
    private void handleBack() {
        if (mapController == null) {
            return;
        }

        mapController.setSelectedWaypoint(null);

        if (mapController.hasPopup()) {
            mapController.dismissPopup();
            return;
        }

        if (this.overlayFragment != null && this.overlayFragment.onBackPressed()) {
            return;
        }

        boolean exiting = false;

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pops the entries above the last base entry, for example a PARKING search shown over a
        // route, and restores the fragment below.
        if (fragmentManager.popBackStackImmediate(BASE_FRAGMENT_LEVEL, 0)) {
            mapController.detach(false);
            overlayFragment = (MapModeFragment) fragmentManager
                    .findFragmentByTag(OVERLAY_FRAGMENT_TAG);

            Class fragmentClass = overlayFragment.getClass();

            for (MapViewMode mode : MapViewMode.values()) {
                if (fragmentClass.equals(MapViewModes.fragmentClassFor(mode))) {
                    viewMode = mode;
                    state.mapMode = viewMode.name();

                    applyModeToService(false, getContextService());
                    return;
                }
            }

            // Reached only when the restored fragment's class belongs to no mode.
            throw new IllegalArgumentException();
        }

        if (overlayFragment instanceof MapSearchFragment) {
            if (mapController != null) {
                mapController.stop();
            }
            MapViewMode mode = MapViewModes.modeForAction(currentAction());
            Class fragmentClass = MapViewModes.fragmentClassFor(mode);
            // A search opened from another mode returns to that mode instead of closing the
            // screen.
            if (!fragmentClass.isInstance(overlayFragment) && mapController != null) {
                switchMode(mode);
                exiting = true;
            }
        }

        if (exiting)
            return;
        // Tells onPause to store navigation mode as off.
        exitRequested = true;
        if (viewMode != MapViewMode.SEARCH && UserTutorialManager.isNotShown(UserTutorialManager.Type.MAP_MENU_HINT, this)) {
            UserTutorialManager.show(UserTutorialManager.Type.MAP_MENU_HINT, this);
        }
        finish();
    }

    @Override
    protected byte getScreenPriority() {
        // Navigation screens report 127, all others 63.
        return (byte) (viewMode.isNavigation() ? 0b01111111 : 0b00111111);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Each fragment attached during navigation takes a level-2 light lock.
        if (viewMode.isNavigation()) {
            LightManagerBase.lock(this, 2);
        }

        super.onAttachFragment(fragment);
    }

    /**
     * Builds a description of the route destination.
     *
     * @param declaration route being created
     * @return Description suitable for use as map overlay text.
     */
    private String buildDestinationText(PointDeclaration declaration) {
        // The destination index is the declaration index, or 1 when absent, capped at the last waypoint. With
        // three waypoints, null gives 1 and 5 gives 2. An empty list gives -1, and the array
        // access throws. A bound service is required.
        Integer entry = declaration.index;
        final ArrayCollection wps = declaration.path;
        int index = Math.min(entry == null ? 1 : entry.intValue(), wps.elements.length - 1);
        final Waypoint destination = (Waypoint) wps.elements[index];
        final String destinationName = getContextService().session.settings.userLocations.resolve(destination).getDescription();
        return getString(R.string.destination) + "\n" + destinationName;
    }

    @Override
    public final boolean onContextMenuAction(MapAtlasListener.MapContextMenuAction action, InfoSource source) {
        // MORE_INFO uses the known favorite for the point, or a new one. With selection flags
        // other than -1 it returns the point as the result and finishes. NAVIGATE and ADD_POI
        // resolve the selected waypoint and need a bound service. Every action returns true.
        final Waypoint point = source.getPoint();
        final MapGraphic icon = source.getIcon();
        switch (action) {
            case MORE_INFO: {
                FavoriteLocation select = this.mapController.favoritesManager.getModel().findByPoint(point);
                if (select == null) {
                    select = new FavoriteLocation(point);
                }
                int destination = state.params.flags;
                int entry = -1;
                if (destination != -1) {
                    setResult(RESULT_OK, new Intent()
                            .putExtra(RESULT_SELECT_POINT, new FavoriteLocationResult(destination, select)));

                    finish();
                    break;
                }

                QueryBuilder builder = new QueryBuilder();
                builder.source = select;
                PointListItemFactory factory = new PointListItemFactory(this);
                // A place, a building or a labelled point opens as a one-item search result.
                if ((point.location instanceof PlaceDescriptor) || point.getBuilding() != null
                        || FormatUtils.isNotBlank(select.label)) {
                    startSearch(builder.build(), new MapSearchResults(PointListItemFactory.fromPoints(Collections.singleton(select))));
                    break;
                }

                RouteDefinition route = mapManager.getCurrentRoute();

                // On a trip, a tapped icon lists all resolved trip waypoints plus the destination,
                // preselecting the first waypoint near the icon, or -1 when none is near.
                // Otherwise the search uses the point's address node.
                if (icon != null && route != null && route.isTrip()) {
                    List<FavoriteLocation> tripPoints = new ArrayList<FavoriteLocation>();
                    for (Waypoint waypoint : route.waypoints)
                        tripPoints.add(getContextService().session.settings.userLocations.resolve(waypoint));
                    List<PointListItem> results = PointListItemFactory.fromPoints(tripPoints);
                    GridPoint waypoint = GridPoint.from(icon.getPlace().getLocation());
                    for (int i = 0; i < results.size(); i++) {
                        GridPoint mapItem = GridPoint.from(results.get(i).point.location.getLocationNode());
                        if (waypoint.isNear(mapItem)) {
                            entry = i;
                            break;
                        }
                    }
                    // add destination
                    ArrayCollection navi = route.response.path;
                    int lastIndex = navi.elements.length - 1;
                    Waypoint end = (Waypoint) navi.elements[lastIndex];
                    results.add(PointListItemFactory.createItemFull(getContextService().session.settings.userLocations.resolve(end), "",
                            DrawableKey.fromResource(R.drawable.waypoint), null, 0, false,
                            null,
                            null));
                    showSearchFragment(builder.build(), new MapSearchResults(results),
                            null, entry, BASE_FRAGMENT_LEVEL);
                } else {
                    builder.address = point.getLocationNode();
                    startSearch(builder.build());
                }
                break;
            }
            case NAVIGATE: {
                CoreServiceContext context = getContextService();
                if (context != null) {
                    FavoriteLocation place = context.session.settings.userLocations.resolve(mapController.getSelectedWaypoint());
                    openRouteSettings(place, true);
                }
                break;
            }

            case ADD_POI: {
                CoreServiceContext contextService = getContextService();
                if (contextService != null) {
                    FavoriteLocation place = contextService.session.settings.userLocations.resolve(mapController.getSelectedWaypoint());
                    addPoi(place);
                }
                break;
            }

            default:
                break;
        }

        return true;
    }

    private void openRouteSettings(FavoriteLocation location, boolean
            includeOnTheFlyQueriedPlace) {
        MultiRouteSettings routeSettings = new MultiRouteSettings(this);
        // The dialog appears only when the preference allows it and the caller asks for it; with a
        // missing service or a finishing screen nothing happens. Otherwise the default settings
        // are applied at once.
        if (getPreferences().getBoolean(RegistryKeys.ROUTE_SETTING_DIALOG_ALLOW) &&
                includeOnTheFlyQueriedPlace) {

            final CoreServiceContext contextService = getContextService();

            if (contextService != null && !isFinishing()) {
                RouteSettingsDialog.newInstance(contextService.session.settings.remoteData.store.getRoutes(), routeSettings,
                        getString(R.string.waypoint_to) + ": " + location.getName()).show(getSupportFragmentManager(), "dialog");
            }
        } else {
            onRouteSettingsChosen(routeSettings);
        }
    }

    @Override
    protected void onActivityResultPostService(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SELECT_POINT_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    onRouteSettingsChosen(RouteSettingsPreferenceActivity.getMultiRouteSettings(data));
                }
                return;

            case MANOUVRES_REQUEST_CODE:
                if (resultCode != RESULT_OK)
                    return;

                final String action = data.getAction();
                if ("action.nearby_car_parks".equals(action)) {
                    RouteDescriptionAndTurnsActivity.deliverNearbyCarParkResult(data, this);
                } else if ("action.maneuver".equals(action) || "action.pto_stop".equals(action)) {
                    // A chosen manoeuvre or stop turns tracking off, focuses that waypoint, and
                    // stores the fourth ZOOM_LEVELS entry as a non-tracking zoom.
                    Waypoint waypoint = RouteDescriptionAndTurnsActivity.getWaypointFromResult(data);
                    mapController.viewHolder.setTracking(false);
                    mapController.focusWaypoint(waypoint);
                    showMessage(R.string.location_tracking_off);
                    state.zoom = ZoomLevels.ZOOM_LEVELS[3];
                    state.tracking = false;
                    mapController.setZoom(state.zoom);
                }
                return;

            case REGISTER_FLOW_REQUEST_CODE:
                // After registration succeeds with no current route, the stored request is
                // calculated again.
                if (resultCode == RESULT_OK && mapManager.getCurrentRoute() == null) {
                    mapManager.recalculateRoute(mapManager.getRouteRequest(), null);
                }
                return;

            default:
                break;
        }
        // Unhandled codes go first to the brightness-mode request, then to the superclass.
        if (this.getPermissionsController().onBrightnessModeRequest(requestCode))
            return;
        super.onActivityResultPostService(requestCode, resultCode, data);
    }

    @Override
    public final boolean supportsBinderType(ModelBinder.BinderType binderType) {
        switch (binderType) {
            case TRIP:
                // Trip binding only in navigation or alternatives; message and map binding always;
                // other types false.
                return viewMode.isNavigation() || viewMode == MapViewMode.ALTERNATIVES;
            case MESSAGE:
            case MAP:
                return true;
        }

        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        super.onWindowFocusChanged(focused);

        // Focus changes count as activity for the light manager.
        LightManagerBase.touch(this);
    }

    @Override
    public final void onExitConfirmed(boolean confirmationResult) {
        if (confirmationResult) {
            forceClose();
        }
    }

    @Override
    public final void onAvoidTrafficJam(Float distance) {
        mapManager.recalculateCurrentRoute(distance);
        LightManagerBase.lock(this, 2);
    }

    @Override
    public final void onTrafficJamAccepted() {
        onAvoidTrafficJam(null);
        mapController.setAvoidingTrafficJam(true);
    }

    @Override
    public final void onTrafficJamRejected() {
        // Rejecting the detour skips to the next waypoint instead.
        mapController.switchWaypoint();
        mapController.setAvoidingTrafficJam(false);
    }

    @Override
    public final void onAlternativeChosen(NetLocation alternativeIndex, RouteAlternativesInfo wayPoint) {
        // Clears the alternatives before switching to ROUTE, then applies the chosen one with the
        // alternative update type; without a controller nothing happens.
        if (mapController != null) {
            mapManager.navigationState.setAlternatives(null);
            switchMode(MapViewMode.ROUTE);
            findViewById(R.id.map_overlay_container).setVisibility(View.VISIBLE);
            mapController.selectAlternative(alternativeIndex, wayPoint, RouteUpdateType.ALTERNATIVE_COUCH_MODE);
        }
    }

    /**
     * The waypoint choice: on to the active waypoint, or the route past it to the next one.
     */
    @Override
    public final void onActiveWaypointChosen() {
        getContextService().navigator.chooseActive = false;
    }

    @Override
    public final void onNextWaypointChosen() {
        // Both choices clear chooseActive; this one also skips to the next waypoint.
        getContextService().navigator.chooseActive = false;
        mapController.switchWaypoint();
    }

    @Override
    public final void onAlternativeHighlighted(NetLocation alternativeIndex) {
        if (mapController != null) {
            mapController.viewHolder.highlightAlternative(alternativeIndex);
        }
    }

    @Override
    public final void select(final NetLocation alternativeIndex) {
        new StringBuilder("RouteTapSwitcher --> klikniecie trasy alternatyw nr: ").append(alternativeIndex);

        // Expects the alternatives overlay and forwards the tap as a button click.
        AlternativesFragment fragment = (AlternativesFragment) this.overlayFragment;
        AlternativesOverlay overlay = (AlternativesOverlay) fragment.getActivity().findViewById(R.id.alternatives_overlay);
        overlay.onClick(AlternativesClickMode.BUTTON, alternativeIndex);
    }

    @Override
    public final void onAlternativeConfirmed(RouteAlternativesInfo altInfo, NetLocation routeIndex) {
        onAlternativeChosen(routeIndex, altInfo);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        refreshMenu();
        // The system options menu is never shown; the call only toggles this screen's own menu.
        return false;
    }

    @Override
    public final void onPinchZoom(float oldScale, float newScale) {
        new EventTracker(getApplication())
                .withCategory(trackingCategory())
                .withAction(newScale > oldScale ? Action.PINCH_ZOOM_OUT : Action.PINCH_ZOOM_IN)
                .withCustomLabel(FormatUtils.formatDistance(newScale, getResources()))
                .send2();
    }

    @Override
    public final void onMapTouched() {
        // With lastDimLockTime at 0, a touch at 3000 does nothing, and a touch at 6000 refreshes
        // the light and stores 6000.
        lastTouchTime = System.currentTimeMillis();

        // refresh the light state at most once per timeout
        if ((lastDimLockTime != null &&
                lastTouchTime - lastDimLockTime > DIM_LOCK_OBSERVER_TIMEOUT)
                || lastDimLockTime == null) {
            LightManagerBase.touch(this);
            lastDimLockTime = lastTouchTime;
        }
    }

    @Override
    public final void onRouteUpdate(RouteUpdateType type) {
        DialogFragment fragment = (DialogFragment)
                getSupportFragmentManager()
                        .findFragmentByTag("destination.dialog");

        // Any update other than the two status types closes the destination dialog while resumed,
        // allowing state loss.
        if (type != RouteUpdateType.STATUS_CURRENT_ROUTE &&
                type != RouteUpdateType.STATUS_NEW_ROUTE &&
                fragment != null &&
                getResumed()) {
            fragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public final void onMapGraphic(MapGraphic itemIcon) {
        // The row is the first result whose location equals the tapped place data, or -1 when none
        // matches or no icon is given; -1 is still passed to selectPage.
        if (this.viewMode.isSearch()) {
            MapSearchFragment searchOverlay = (MapSearchFragment) this.overlayFragment;
            Waypoint point = itemIcon != null ? itemIcon.getPlace().getPlaceData() : null;
            int selectedRow = -1;
            int position = 0;
            for (PointListItem pli : searchOverlay.results.items) {
                if (pli.point.location.equals(point)) {
                    selectedRow = position;
                    break;
                }
                position++;
            }
            searchOverlay.selectPage(selectedRow, true, true);
        }
    }

    @Override
    public final void onForceClose() {
        forceClose();
    }

    @Override
    public final void showParkingPayment() {
        final ContextService fieldService = getContextService();
        if (fieldService == null || isFinishing()) {
            return;
        }

        // Opened from navigation without the zone check that PARKING_PAYMENT makes.
        final ParkingPaymentData paymentData = ParkingPaymentFactory.buildPaymentData(fieldService);
        ParkingPaymentDialog.newInstanceFromNavigation(paymentData, true).show(getSupportFragmentManager(), "dialog");
    }


    @Override
    public final void showSaveParkingLocationDialog(SaveParkingLocationType previousUIState) {
        if (!this.isFinishing()) {
            SaveParkingLocationDialog.newInstance(previousUIState).show(getSupportFragmentManager(), "save_parking_location_dialog");
        }
    }

    @Override
    public final void onDayNightChanged(boolean isDay) {
        onNightModeChanged(!isDay);
    }

    /**
     * true means night. The status indicator gets that value and the panels get its inverse.
     */
    public final void onNightModeChanged(boolean enabled) {
        RemoteIndependentLog.Tags tag = RemoteIndependentLog.Tags.UI;
        (new Object[1])[0] = enabled;
        if (this.statusIndicator != null)
            this.statusIndicator.update(enabled);
        if (this.panelsController != null)
            this.panelsController.setNightMode(!enabled);
        // The map's frame takes the night colours too.
        if (this.mapController != null)
            this.mapController.viewHolder.setFollowMode(enabled);
    }

    @Override
    public final void focusLocation(FavoriteLocation point) {
        if (this.mapController != null) {
            this.mapController.showLocation(point);
        }
    }


    @Override
    public final boolean tryFocusLocation(FavoriteLocation location) {
        // false without a controller or when the controller cannot show the location.
        return this.mapController != null && this.mapController.showLocation(location);
    }

    @Override
    public final void resetSelection() {
        if (this.mapController != null) {
            this.mapController.resetSelection();
        }
    }

    @Override
    public final void setMapLocked(boolean enabled) {
        if (this.mapController != null) {
            this.mapController.viewHolder.setInteractive(!enabled);
        }
    }

    @Override
    public final MapSearchContext getSearchContext() {
        // Selection flags win. A favorites search with button text is ADD_POINT, without it
        // FAVORITES; everything else is DEFAULT.
        if (state.params.flags != -1) {
            return MapSearchContext.SELECTION;
        }
        if (getIntent().getBooleanExtra(EXTRA_FAVORITES, false)) {
            if (getIntent().hasExtra(EXTRA_FAVORITES_BTN_TEXT)) {
                return MapSearchContext.ADD_POINT;
            } else {
                return MapSearchContext.FAVORITES;
            }
        } else {
            return MapSearchContext.DEFAULT;
        }
    }

    @Override
    protected final void onPhoneNumberPicked(String number) {
        // Picker results go straight to the overlay, which must exist.
        this.overlayFragment.onPhoneNumberPicked(number);
    }

    @Override
    protected final void onLocationPicked(FavoriteLocation selectedItem) {
        this.overlayFragment.onLocationPicked(selectedItem);
    }

    @Override
    protected final void onPickCancelled() {
        this.overlayFragment.onPickCancelled();
    }

    @Override
    public final void onNavigationEvent(NavigationEvent event) {
        // Any navigation event shows the alternatives; no change when already shown.
        switchMode(MapViewMode.ALTERNATIVES);
    }

    @Override
    public final void onRouteSettingsChosen(MultiRouteSettings settings) {
        CoreServiceContext contextService = getContextService();
        if (contextService == null) {
            return;
        }
        // A location stored by navigateTo is preferred over the map's selected waypoint; the route
        // is applied, then guidance restarts in ROUTE mode.
        FavoriteLocation selected = state.selectedLocation;
        RouteSettingsPreviewActivity.applyRoute(contextService,
                selected == null ? contextService.session.settings.userLocations.resolve(mapController.getSelectedWaypoint()) : selected,
                settings);
        startRouteNavigation();
    }

    @Override
    public final void navigateTo(FavoriteLocation location, boolean includeOnTheFlyQueriedPlace) {
        // Stored so the route settings result routes to this location.
        state.selectedLocation = location;

        openRouteSettings(location, includeOnTheFlyQueriedPlace);
    }

    @Override
    public final void setSourcePoint(FavoriteLocation source) {
        // Records the source as recent, then rebuilds state centered on it with the same zoom and
        // flags. The TARGET_DIRECTION override makes MAP mode start with targetDirection true, and
        // the destination is kept. Other state fields return to defaults. A null source is
        // ignored.
        if (source != null) {
            getContextService().addRecentLocation(source);
            FavoriteLocation destination = state.selectedLocation;
            MapViewParamsBuilder builder = new MapViewParamsBuilder();

            builder.zoom = state.zoom;
            builder.center = source.location;
            builder.flags = state.params.flags;

            MapViewParams mapViewParams = builder.build();
            MapViewMode mode = MapViewMode.MAP;
            state = new MapViewState(mapViewParams, isRouteMode(mode), mode.name());
            state.actionOverride = MapViewActivity.ACTION_TARGET_DIRECTION;
            state.selectedLocation = destination;

            reloadMode(mode);
        }
    }

    @Override
    public final void closeScreen() {
        finish();
    }

    @Override
    public final void selectFavorite(FavoriteLocation location) {
        // The result echoes the request flags next to the chosen location.
        setResult(RESULT_OK, new Intent()
                .putExtra(RESULT_SELECT_POINT, new FavoriteLocationResult(state.params.flags, location)));

        finish();
    }

    @Override
    public final void selectPoint(FavoriteLocation location) {
        setResult(RESULT_OK, new Intent()
                .putExtra(RESULT_SELECT_POINT, new FavoriteLocationResult(state.params.flags, location)));

        finish();
    }

    @Override
    public final void addWaypoint(Integer selectedLocationIndex, FavoriteLocation photo) {
        // Needs a bound service.
        CoreServiceContext context = getContextService();
        context.addRecentLocation(photo);

        MapManager manager = context.mapManager;
        PointDeclaration declaration = manager.getRouteRequest();
        PointDeclaration newDeclaration;
        String action;

        // With an index, the route request becomes the rebuilt declaration with a zero byte, and
        // guidance restarts at once. Without one, the trip planner opens to edit the route. With
        // no request, a new plan holds only this point.
        if (declaration != null) {
            WaypointList wps = declaration.path;
            List<Waypoint> waypointList = new ArrayList<>(wps.size() + 1);
            waypointList.addAll(wps);
            final Waypoint location = photo.location;

            // The insertion index is the selected index plus the offset, minus the current
            // progress index, where the offset is the declaration index or 1. With no index, selected
            // 2 and current index 1, the point goes in at 2. An index outside 0..size throws, as
            // does the append on an empty list.
            if (selectedLocationIndex != null) {
                Integer entrySegmentNo = declaration.index;
                int offset = entrySegmentNo != null ? entrySegmentNo : 1;
                int entryPoint = manager.getCurrentRoute().nextWaypoint;
                waypointList.add(selectedLocationIndex + offset - entryPoint, location);
            } else {
                // append before the destination
                waypointList.add(waypointList.size() - 1, location);
            }

            newDeclaration = new SectionEntryBuilder(declaration).setPath(new WaypointList(waypointList)).build();
            if (selectedLocationIndex != null) {
                manager.setRouteRequest(new SectionEntryBuilder(newDeclaration, (byte) 0).build());
                this.startRouteNavigation();
                return;
            }
            action = "action.edit.route";
        } else {
            action = "action.plan.route";
            newDeclaration = RoutePlanBuilder.create(
                    new WaypointList(new Waypoint[] {
                            photo.location
                    }), context.session.settings.remoteData.store.getRoutes(), new MultiRouteSettings(this)).build();
        }

        TripPlannerActivity.start(this, newDeclaration, action, null);
    }

    @Override
    public final void addPoi(FavoriteLocation point) {
        // The form gets the point and a marker that it is a new POI.
        startActivity(FormActivity.createIntent(this, R.string.add_poi_form_title, FormUI.FormType.POI.name())
                .putExtra("extra.location", DataChunkParcelable.fromBuilder(point))
                .putExtra("extra.new.poi", true));
    }

    @Override
    public final void onFinishRequested() {
        finish();
    }

    @Override
    public final FragmentActivity getHostActivity() {
        return this;
    }

    @Override
    public final void reportPoiMistake(FavoriteLocation point, PointsDetailsManager.PointsInfo pointsInfo) {
        startActivity(FormActivity.createIntent(this, R.string.report_poi_mistaken, FormUI.FormType.POI.name())
                .putExtra("extra.location", DataChunkParcelable.fromBuilder(point))
                .putExtra("extra.details", pointsInfo));
    }

    @Override
    public final void onFavoriteSaved(boolean favorites) {
    }

    @Override
    public final int getBackgroundRes() {
        return R.color.navi_background;
    }

    @Override
    public final boolean isMapBackgroundEnabled() {
        return true;
    }

    @Override
    public final void onNearbyCarParkSelected(NearbyCarParks items, int requestId) {
        QueryBuilder builder = new QueryBuilder();
        // The list is shown at the PARKING level, so back returns to the fragment below it.
        // Without a controller the same request waits in pendingSearchRequest for onServiceBound.
        if (mapController != null) { // activity is alive
            pendingSearchRequest = null;
            showSearchFragment(
                    builder.build(),
                    new MapSearchResults(
                            Collections.unmodifiableList(items.items)),
                    items.center, requestId,
                    "PARKING"
            );
        } else {
            pendingSearchRequest = new PendingMapSearchRequest(
                    builder.build(),
                    new MapSearchResults(
                            Collections.unmodifiableList(items.items)),
                    items.center, requestId,
                    "PARKING"
            );
        }
    }

    @Override
    public final void sendArrivalSmsTo(String number) {
        sendArrivalSms(number);
    }

    /**
     * Clears the selection and the scheduled flag and forces the download-and-navigate action, so
     * the ROUTE setup downloads anew instead of opening the store; reloadMode rebuilds even when
     * already in ROUTE.
     */
    private void startRouteNavigation() {
        mapController.saveRouteState();
        state.selectedLocation = null;
        state.routeDownloadScheduled = false;
        state.actionOverride = MapViewActivity.ACTION_DOWNLOAD_AND_NAVIGATE;

        reloadMode(MapViewMode.ROUTE);
    }

    @Override
    public final void onCancelled() {
    }

    @Override
    public final void setReference(FavoriteLocation location) {
        // A null location clears the selection instead of focusing.
        if (location != null) {
            focusLocation(location);
        } else {
            resetSelection();
        }
    }

    @Override
    public final FavoriteLocation getReference() {
        return getCurrentLocation();
    }

    @Override
    public final void setOverlayVisible(boolean visible) {
        setMapLocked(visible);
    }

    @Override
    public final int getPageWidth() {
        // Full display size in pixels, not the overlay's size.
        return getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public final int getPageHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public final void onShortcutsVisibilityChanged(boolean shortcutsVisible) {
        setMapLocked(shortcutsVisible);
    }

    @Override
    public final boolean isGridEdgeVisible() {
        return true;
    }

    @Override
    public final void onMapUpdated() {
        // refreshMenu toggles, so an update closes an open menu and fills a closed one.
        refreshMenu();
    }

    @Override
    public final void onMapReset() {
        // Drops the location stored by navigateTo.
        clearSelectedLocation();
    }

    @Override
    public final void onMapReleased() {
        if (mapController != null) {
            mapController.stop();
        }
    }

    @Override
    public final void onTrackingRequested() {
        if (mapController != null) {
            mapController.resumeTracking();
        }
    }

    @Override
    public final void clearSelectedLocation() {
        state.selectedLocation = null;
    }

    @Override
    public final void onInteraction() {
        RemoteIndependentLog.Tags tag = RemoteIndependentLog.Tags.UI;
        // Any interaction closes an open popup.
        if (mapController != null) {
            mapController.dismissPopup();
        }
    }

    /**
     * Posted on the main looper by startNavigationIfReady after each failed start. A run retries
     * only when not blocked. A failed retry posts itself again, so attempts repeat every 7 seconds
     * until success or a navigation pause. Success marks the download scheduled and blocks later
     * runs until onResume.
     */
    private final class NavigationRetryRunnable implements Runnable {
        final Handler retryHandler = new Handler(Looper.getMainLooper());

        /**
         * True blocks runs; set in onPause during navigation and after a successful start.
         */
        boolean retryScheduled;
        /**
         * Flipped on each failure to alternate the two GPS messages.
         */
        boolean navigationRetried;

        @Override
        public final void run() {
            if (!retryScheduled && startNavigationIfReady()) {
                state.routeDownloadScheduled = true;
                retryScheduled = true;
            }
        }

    }
}
