/*
 * Pushes a pending set of route alternatives from AlternativesModel into the screen, either inline
 * in the map overlay or as a dialog. createBinding captures the host's FragmentActivity. Each
 * update then looks up the fragment in the map overlay container, and something is shown only when
 * that fragment is an AlternativesFragment. useOverlay chooses between filling the
 * AlternativesOverlay view in place and showing a RouteAlternativesDialog through the
 * DialogController; the dialog is shown only while the CoreActivity is resumed. Non-null
 * alternatives are always cleared afterwards, so each value is consumed at most once.
 */
package com.welrira.ui.model;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.welrira.legacy.R;
import com.welrira.services.core.CompactMapStore;
import com.welrira.services.navigation.RouteAlternativesInfo;
import com.welrira.ui.activity.core.ActivityHost;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.map.dialogs.RouteAlternativesDialog;
import com.welrira.ui.activity.map.dialogs.DialogController;
import com.welrira.ui.activity.map.fragments.AlternativesFragment;
import com.welrira.view.AlternativesOverlay;

import java.util.Collections;

public final class AlternativesBinder extends ActivityModelBinder<AlternativesModel> {

    /**
     * Fixed at construction: true fills the inline overlay, false opens a dialog instead.
     */
    final boolean useOverlay;
    final CompactMapStore services;
    final DialogController dialogs;

    public AlternativesBinder(
        Handler handler, ModelCallbacks callbacks,
        AlternativesModel model, CompactMapStore services, DialogController dialogs,
        boolean useOverlay
    ) {
        super(handler, callbacks, model);
        this.useOverlay = useOverlay;
        this.services = services;
        this.dialogs = dialogs;
    }

    @Override
    public final ModelBinder<AlternativesModel>.Binding createBinding(ActivityHost activity) {
        final FragmentActivity realActivity = activity.getActivity();
        return new Binding() {
            @Override
            public final void update(AlternativesModel model) {
                RouteAlternativesInfo alternatives = model.alternatives;
                // Looked up again on every update, so the branch follows whatever fragment
                // currently sits in the overlay container.
                final Fragment overlayFragment = realActivity.getSupportFragmentManager().findFragmentById(R.id.map_overlay_container);
                if (alternatives != null) {
                    // Any other fragment, or none, shows nothing, yet the alternatives are still
                    // cleared below, so they are dropped rather than kept for a later update.
                    if (overlayFragment instanceof AlternativesFragment) {
                        if (useOverlay) {
                            ((AlternativesFragment) overlayFragment).setDialogMode(false);
                            if (overlayFragment != null) {
                                AlternativesOverlay overlay = (AlternativesOverlay) ((AlternativesFragment) overlayFragment).getActivity().findViewById(R.id.alternatives_overlay);
                                // routes is derived from state.alternatives.summaries on the next
                                // line, so the state must be assigned first.
                                overlay.state.alternatives = model.alternatives;
                                overlay.routes = Collections.unmodifiableList(overlay.state.alternatives.summaries);
                                overlay.routeAlternatives = services.store.getRoutes();
                                overlay.selectFirstRoute();
                                overlay.description.setRoutes(overlay.routes, overlay);
                                if (overlay.descriptionHidden) {
                                    overlay.description.setVisibility(View.INVISIBLE);
                                }
                                overlay.showAlternatives(overlay.routeAlternatives);
                                overlay.setRoute(overlay.routeToken);
                            }
                        } else {
                            AlternativesFragment fragment = (AlternativesFragment) overlayFragment;
                            fragment.setDialogMode(true);
                            CoreActivity instance = (CoreActivity) realActivity;
                            // When the activity is not resumed the dialog is skipped, and because
                            // the alternatives are cleared anyway it is not shown later.
                            if (instance.getResumed()) {
                                final RouteAlternativesDialog newInstance = RouteAlternativesDialog.newInstance(alternatives, services.store.getRoutes());
                                dialogs.show(newInstance, realActivity.getSupportFragmentManager(), "alternatives_dialog");
                            }
                        }
                    }

                    // Consumes the value so a later update does not show it again; the
                    // notification this triggers finds null at the check above and does nothing.
                    model.setAlternatives(null);
                }

            }
        };
    }
}
