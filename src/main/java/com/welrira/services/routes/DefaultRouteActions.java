/*
 * Supplies the concrete screens and map layer behind RouteActions. The map layer is a
 * RouteAdapter. Editing opens TripPlannerActivity, and viewing opens MapViewActivity. Details,
 * context menu, rename and web trip each open as a dialog fragment under its own tag. A
 * DefaultRegistry flag picks what route details does. When set, it shows a preview dialog. When
 * unset, it saves the route and opens the map's download screen directly.
 */
package com.welrira.services.routes;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.welrira.model.FavoritesService;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.WebplannerRouteDeclaration;
import com.welrira.services.core.CompactMapStore;
import com.welrira.services.core.RouteService;
import com.welrira.services.gps.LiveTripsSource;
import com.welrira.services.map.MapManager;
import com.welrira.services.map.RouteListAdapter;
import com.welrira.services.map.RouteRepresentation;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.dialogs.ContextMenuDialog;
import com.welrira.ui.activity.dialogs.PreviewRouteDetailsDialog;
import com.welrira.ui.activity.dialogs.RenameRouteDialog;
import com.welrira.ui.activity.dialogs.WebTripDialog;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.ui.activity.menus.adapters.RouteAdapter;
import com.welrira.ui.activity.menus.fragments.TripPlannerActivity;
import com.welrira.ui.controller.ActionController;
import com.welrira.ui.controller.RenameController;
import com.welrira.ui.controller.WebTripController;
import com.welrira.ui.utils.jobs.JobRunner;

import java.util.UUID;

public final class DefaultRouteActions extends RouteActions {

    /**
     * Built from the context in the constructor; read only when route details are shown.
     */
    private final DefaultRegistry settings;
    /**
     * Its store supplies the route list passed to the preview dialog.
     */
    private final CompactMapStore sessionState;

    public DefaultRouteActions(Context context, JobRunner refresher, MapManager mapManager, RouteService routeStore, FavoritesService model, CompactMapStore sessionState, LiveTripsSource serviceRegistry) {
        super(context, refresher, mapManager, routeStore, model, serviceRegistry);
        settings = new DefaultRegistry(context);
        this.sessionState = sessionState;
    }

    @Override
    protected RouteListAdapter createMapLayer(Context context, RouteService routeStore, MapManager mapManager) {
        // Called from the RouteActions constructor, before this class's settings and sessionState
        // are assigned, so it must not use them; model is already set by then.
        return new RouteAdapter(context, routeStore, mapManager, model);
    }

    @Override
    public void editRoute(UUID uuid, PointDeclaration declaration, Activity activity) {
        // Passes the route's uuid with the edit action so the planner updates that stored route.
        TripPlannerActivity.start(activity, declaration, "action.edit.route", uuid);
    }

    @Override
    protected void openMap(boolean navigating, Activity activity) {
        // The navigating flag decides whether the map activity continues navigation or starts it.
        activity.startActivity(MapViewActivity.continueOrNavigateIntent(activity, navigating));
    }

    @Override
    protected void showRouteDetails(RouteRepresentation representation, boolean navigating, FragmentActivity activity) {
        // When the flag is off, the dialog is skipped entirely.
        boolean spareMemory = settings.getBoolean(RegistryKeys.ROUTE_SETTING_DIALOG_ALLOW);
        if (spareMemory) {
            // Web trips preview as stored routes, all others from memory.
            PreviewRouteDetailsDialog.Mode mode = representation.isWebTrip() ? PreviewRouteDetailsDialog.Mode.FORWARD_STORED : PreviewRouteDetailsDialog.Mode.FORWARD_MEMORY;
            PreviewRouteDetailsDialog preview = PreviewRouteDetailsDialog.newInstance(mode, representation, navigating, sessionState.store.getRoutes());
            preview.show(activity.getSupportFragmentManager(), "dialog");
        } else {
            // Makes the route the route request, removes its stored entry and reloads the layer,
            // then opens the map to download and display it.
            saveRoute(representation);
            activity.startActivity(MapViewActivity.downloadAndDisplayIntent(activity));
        }
    }

    @Override
    protected void showContextMenu(ActionController controller, RouteRepresentation representation, FragmentActivity activity) {
        ContextMenuDialog dialog = ContextMenuDialog.newInstance(controller, representation);
        // Each dialog kind uses a fixed fragment tag.
        dialog.show(activity.getSupportFragmentManager(), "context_menu_dialog_tag");
    }

    @Override
    protected void showRenameDialog(RenameController controller, String currentName, FragmentActivity activity) {
        RenameRouteDialog dialog = RenameRouteDialog.newInstance(controller, currentName);
        dialog.show(activity.getSupportFragmentManager(), "rename_dialog_tag");
    }

    @Override
    protected void showWebTripDialog(WebTripController webTripController, WebplannerRouteDeclaration routeDeclaration, FragmentActivity activity) {
        WebTripDialog dialog = WebTripDialog.newInstance(webTripController, routeDeclaration.name, routeDeclaration.sentTime);
        dialog.show(activity.getSupportFragmentManager(), "webtrip_dialog_tag");
    }

}
