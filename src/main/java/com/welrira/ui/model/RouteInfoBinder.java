/*
 * Shows route dialogs when RouteInfoModel changes: a warning when the route newly turns abroad,
 * and a route info dialog after a download started by the map's download-and-display intent. Both
 * appear only while the CoreActivity is resumed, and each consumes its one-shot flag in the model
 * before it acts. The info dialog is withheld when AlternativesModel reports alternatives and
 * suggestions are enabled, leaving that case to AlternativesBinder.
 */
package com.welrira.ui.model;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.welrira.light.LightManagerBase;
import com.welrira.services.core.CompactMapStore;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.core.ActivityHost;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.map.dialogs.DialogController;
import com.welrira.ui.activity.map.dialogs.RouteAbroadDialog;
import com.welrira.ui.activity.map.dialogs.RouteInfoDialog;
import com.welrira.ui.workflow.util.MultiRouteSettings;

public final class RouteInfoBinder extends ActivityModelBinder<RouteInfoModel> {

    final CompactMapStore services;
    private final LightManagerBase preferences;
    final DialogController dialogs;
    final boolean alternativesEnabled;
    final AlternativesModel alternatives;

    public RouteInfoBinder(Handler handler, ModelCallbacks callbacks,
        RouteInfoModel model,
        CompactMapStore services,
        LightManagerBase preferences,
        DialogController dialogs,
        boolean alternativesEnabled,
        AlternativesModel alternatives
    ) {
        super(handler, callbacks, model);
        this.services = services;
        this.preferences = preferences;
        this.dialogs = dialogs;
        this.alternativesEnabled = alternativesEnabled;
        this.alternatives = alternatives;
    }

    @Override
    public final ModelBinder<RouteInfoModel>.Binding createBinding(final ActivityHost host) {
        final FragmentActivity activity = host.getActivity();
        // Created once per binding and reused on every update.
        final DefaultRegistry registry = new DefaultRegistry(activity);
        return new Binding() {
            @Override
            public final void update(RouteInfoModel model) {
                // While not resumed, no flag is touched, so a later update while resumed can still
                // show the dialogs.
                if (((CoreActivity) activity).getResumed()) {
                    boolean abroad = model.abroadChanged;
                    // Cleared before the check, so the warning shows at most once per change and
                    // is dropped when the ROUTE_ABROAD_ALWAYS_WARN setting is off.
                    model.abroadChanged = false;
                    if (abroad && registry.getBoolean(RegistryKeys.ROUTE_ABROAD_ALWAYS_WARN)) {
                        final RouteAbroadDialog alertDialog = RouteAbroadDialog.newInstance();
                        dialogs.show(alertDialog, activity.getSupportFragmentManager(), "route_abroad_alert_dialog");
                    }

                    final Intent intent = activity.getIntent();
                    // For any other action, downloadPending stays set and no info dialog is
                    // considered.
                    if ("com.welrira.ui.activity.map.ACTION_DOWNLOAD_AND_DISPLAY".equals(intent.getAction())) {
                        boolean pending = model.downloadPending;
                        model.downloadPending = false;
                        // Latches true after the first pending update, which stops
                        // RouteInfoModel.setRoute from raising downloadPending again.
                        model.downloadHandled |= pending;

                        if (pending) {
                            if (((CoreActivity) host.getActivity()).getResumed()) {
                                MultiRouteSettings settings = new MultiRouteSettings(activity);
                                boolean hasAlternatives = alternatives.hasAlternatives;
                                // Consumed here whether or not a dialog follows.
                                alternatives.hasAlternatives = false;
                                // The dialog appears when there are no alternatives, the feature
                                // is off, or both suggestion settings are off; for example,
                                // alternatives present, the feature on and only the planner
                                // setting true give false, so no dialog.
                                boolean noAlternatives = !hasAlternatives || !alternativesEnabled ||
                                        !settings.isSuggestTrips() && !settings.isSuggestTripsInPlanner();

                                if (noAlternatives) {
                                    final RouteInfoDialog routeInfoDialog = RouteInfoDialog.newInstance(
                                        model.summary,
                                        services.store.getRoutes(),
                                        services.store.getWarnings()
                                    );
                                    dialogs.show(routeInfoDialog, activity.getSupportFragmentManager(), "route_info_dialog");
                                }
                            }
                        }
                    }
                }

            }
        };
    }
}
