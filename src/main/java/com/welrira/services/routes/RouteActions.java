/*
 * Turns route list actions into changes on the route store and map manager, and into calls to
 * screens that subclasses supply. Callbacks for dialogs are created as anonymous controllers and
 * registered in routeItems under their actionId. After most store changes mapLayer is reloaded so
 * the list matches the store. The actionInProgress flag lets only one web-trip dialog be open from
 * shareRoute at a time. The flag is cleared by that dialog's save, save-and-edit or cancel
 * callback.
 */
package com.welrira.services.routes;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.widget.Toast;

import com.welrira.model.FavoritesService;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.objects.WaypointList;
import com.welrira.net.protocol.objects.WebplannerRouteDeclaration;
import com.welrira.resources.ResourceIds;
import com.welrira.services.core.RouteService;
import com.welrira.services.gps.LiveTripsSource;
import com.welrira.services.map.MapManager;
import com.welrira.services.map.RouteListAdapter;
import com.welrira.services.map.RouteRepresentation;
import com.welrira.services.navigation.SectionEntryBuilder;
import com.welrira.ui.controller.ActionController;
import com.welrira.ui.controller.CommandItem;
import com.welrira.ui.controller.RenameController;
import com.welrira.ui.controller.WebTripController;
import com.welrira.ui.utils.jobs.JobRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class RouteActions {

    /**
     * Keyed by PendingRoute.actionId. Registering a second controller with the same id replaces the
     * earlier one.
     */
    public final SparseArray<PendingRoute> routeItems = new SparseArray<>();

    /**
     * Created by the subclass through createMapLayer at the end of construction.
     */
    public final RouteListAdapter mapLayer;
    public final JobRunner refresher;

    final RouteService routeStore;
    public final MapManager mapManager;

    protected final FavoritesService model;
    private final LiveTripsSource serviceRegistry;

    /**
     * Set when a web-trip dialog opens and cleared by its controller's callbacks; while true,
     * shareRoute does nothing.
     */
    boolean actionInProgress;

    public RouteActions(Context context, JobRunner refresher, MapManager mapManager, RouteService routeStore, FavoritesService model, LiveTripsSource serviceRegistry) {
        this.refresher = refresher;
        this.mapManager = mapManager;
        this.routeStore = routeStore;
        this.model = model;
        this.serviceRegistry = serviceRegistry;
        // Runs last so that model and the other base fields are already assigned when the subclass
        // builds the layer.
        mapLayer = createMapLayer(context, routeStore, mapManager);
    }

    protected abstract RouteListAdapter createMapLayer(Context context, RouteService routeStore, MapManager mapManager);
    protected abstract void showRouteDetails(RouteRepresentation representation, boolean navigating, FragmentActivity activity);
    protected abstract void showRenameDialog(RenameController renameController, String currentName, FragmentActivity activity);
    protected abstract void showWebTripDialog(WebTripController webTripController, WebplannerRouteDeclaration declaration, FragmentActivity activity);
    protected abstract void showContextMenu(ActionController actionController, RouteRepresentation representation, FragmentActivity activity);

    protected abstract void editRoute(UUID uuid, PointDeclaration declaration, Activity activity);
    protected abstract void openMap(boolean navigating, Activity activity);

    /**
     * Returns its argument with its own type so callers can register and keep the controller in
     * one expression.
     */
    public final <T extends PendingRoute> T register(T pendingRoute) {
        routeItems.put(pendingRoute.actionId, pendingRoute);
        return pendingRoute;
    }

    /**
     * Unlike select, this also deletes the stored entry, so the route leaves the list after the
     * layer reloads.
     */
    public final void saveRoute(RouteRepresentation representation) {
        mapManager.setRouteRequest(representation.getDeclaration());
        routeStore.removeRoute(representation.getUuid());
        mapLayer.reload();
    }

    /**
     * Makes the route the map manager's route request, as saveRoute does, but its stored entry
     * stays in the list.
     */
    public final void select(RouteRepresentation representation) {
        mapManager.setRouteRequest(representation.getDeclaration());
    }

    public final void openRoute(RouteRepresentation representation, Activity activity) {
        editRoute(representation.getUuid(), representation.getDeclaration(), activity);
    }

    /**
     * Returns null when questionnaire is null or needs no split. For a complete questionnaire the
     * live track becomes its locations before building. A declaration with a limit but no location
     * points is rejected. If context is given, a GPS-not-fixed toast is shown.
     */
    public final PointDeclaration fetchRoute(SectionEntryBuilder questionnaire, Context context) {
        if (questionnaire != null) {
            if (questionnaire.needsSplit()) {
                if (questionnaire.isComplete()) {
                    questionnaire.setLocations(serviceRegistry.getTrack());
                }

                PointDeclaration declaration = questionnaire.build();
                // usable unless an origin was requested and it has no points yet
                if (declaration.limit == null || (declaration.locations != null && declaration.locations.elements.length != 0)) {
                    return declaration;
                } else if (context != null) {
                    Toast.makeText(context, ResourceIds.string.gps_not_fixed, Toast.LENGTH_SHORT).show();
                }
            }
        }

        return null;
    }

    /**
     * Each waypoint on the path is swapped for the location of the favorite that model returns or
     * creates for it. The rebuilt declaration is captured by the controller, so its callbacks
     * store that version.
     */
    public final void shareRoute(final WebplannerRouteDeclaration routeDeclaration, FragmentActivity activity) {
        PointDeclaration webTrip = routeDeclaration.routeDeclaration;
        FavoritesService model = this.model;
        WaypointList path = webTrip.path;

        List<Waypoint> points = new ArrayList<>(path.elements.length);
        for (Waypoint waypoint : path) {
            points.add(model.getOrCreate(waypoint).location);
        }

        final PointDeclaration controllerDeclaration =
                new SectionEntryBuilder(webTrip)
                        .setPath(new WaypointList(points)).build();

        // While an earlier web-trip dialog is open this call is ignored, though the rebuilt
        // declaration is still computed.
        if (!actionInProgress) {
            WebTripController webTripController = register(new WebTripController() {
                private UUID storeWebTrip() {
                    // Stored with the web-trip flag set, under the shared trip's name.
                    return routeStore.addRoute(routeDeclaration.name, controllerDeclaration, true);
                }

                @Override
                public final void onSave() {
                    storeWebTrip();
                    mapLayer.reload();
                    actionInProgress = false;
                }

                @Override
                public final void onSaveAndEdit(FragmentActivity activity) {
                    UUID uuid = storeWebTrip();
                    // A null uuid from the store skips editing but still clears the flag.
                    if (uuid != null) {
                        editRoute(uuid, controllerDeclaration, activity);
                    }
                    actionInProgress = false;
                }

                @Override
                public final void onCancel() {
                    actionInProgress = false;
                }
            });

            // Set after the controller is registered and before the dialog is shown.
            actionInProgress = true;
            showWebTripDialog(webTripController, routeDeclaration, activity);
        }
    }

    public final void startRoute(final RouteRepresentation representation, FragmentActivity activity) {
        // Web trips open the details screen in navigating mode instead of starting directly.
        if (representation.isWebTrip()) {
            showRouteDetails(representation, true, activity);
        } else {
            // Read before select changes the route request, so it reflects the map manager's state
            // before this choice.
            boolean navigating = mapManager.hasActiveRoute();
            select(representation);
            openMap(navigating, activity);
        }
    }

    public final void showRouteMenu(final RouteRepresentation representation, FragmentActivity activity) {
        // A fresh controller is registered for each menu opened and captures this representation.
        ActionController actionController = register(
                new ActionController() {
                    @Override
                    public final void onCommand(CommandItem commandItem, FragmentActivity activity) {
                        UUID uuid;

                        // Navigate, details, edit, rename and unknown commands return without
                        // reloading; only delete and copy fall through to the reload.
                        switch (commandItem) {
                            case NAVIGATE:
                                showRouteDetails(representation, true, activity);
                                return;
                            case DETAILS:
                                showRouteDetails(representation, false, activity);
                                return;
                            case EDIT:
                                openRoute(representation, (Activity) activity);
                                return;
                            case RENAME:
                                RenameController renameController = register(new RenameController() {
                                    @Override
                                    public final void onRename(String newName) {
                                        // Rename reloads the layer itself once the dialog reports
                                        // the new name.
                                        routeStore.renameRoute(representation.getUuid(), newName);
                                        mapLayer.reload();
                                    }
                                });

                                showRenameDialog(renameController, representation.getName(), activity);
                                return; // no need to reload 'layer'
                            case DELETE:
                                uuid = representation.getUuid();
                                // A route with no uuid is not in the store, so deleting it clears
                                // the map manager's route instead.
                                if (uuid != null) {
                                    routeStore.deleteRoute(uuid);
                                } else {
                                    mapManager.resetRoute();
                                }
                                break;
                            case COPY:
                                // The copy is stored as a non-web trip under the same name.
                                routeStore.addRoute(representation.getName(), representation.getDeclaration(), false);
                                break;
                            default:
                                return;
                        }
                        mapLayer.reload();
                    }
                });

        showContextMenu(actionController, representation, activity);
    }

    /**
     * An existing uuid updates that entry. A null uuid adds a new unnamed non-web route whose new
     * uuid is returned. Either way the layer reloads.
     */
    public final UUID storeRoute(UUID uuid, PointDeclaration declaration, boolean webTrip) {
        if (uuid != null) {
            routeStore.updateRoute(uuid, declaration, webTrip);
        } else {
            uuid = routeStore.addRoute("", declaration, false);
        }
        mapLayer.reload();

        return uuid;
    }
}
