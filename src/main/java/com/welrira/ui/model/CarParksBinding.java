/*
 * Wires nearby car-park results into the map's bottom panel and buttons container on each model
 * update. A single click listener is built when results exist and a search is running, and both
 * views share it.
 */
package com.welrira.ui.model;

import com.welrira.legacy.R;
import com.welrira.services.NearbyCarParks;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.ui.activity.map.NearbyCarParksClickListener;
import com.welrira.view.MapBottomPanel;
import com.welrira.view.MapButtonsContainer;

final class CarParksBinding extends ModelBinder<CarParksModel>.Binding {
    final CarParksBinder binder;
    final MapViewActivity mapActivity;

    CarParksBinding(CarParksBinder binder, MapViewActivity mapActivity) {
        binder.super();
        this.binder = binder;
        this.mapActivity = mapActivity;
    }

    @Override
    public final void update(CarParksModel model) {
        MapBottomPanel bottomPanel = (MapBottomPanel)this.mapActivity.findViewById(R.id.bottom_panel);
        MapButtonsContainer buttonsContainer = (MapButtonsContainer)this.mapActivity.findViewById(R.id.map_buttons);
        NearbyCarParks carParks = model.carParks;
        // Stays null unless carParks is non-null, has items and the search state is 1, so a
        // missing result also clears the listeners below.
        NearbyCarParksClickListener onClickCarParks = null;
        if (carParks != null && !carParks.items.isEmpty() && model.isSearching()) {
            onClickCarParks = new NearbyCarParksClickListener(this.mapActivity, carParks);
        }
        if (bottomPanel != null) {
            // The parking search button also needs a radius of at most 1.5, so with the default
            // infinite radius it stays disabled. For example, radius 1.0 with two items while
            // searching enables it, and radius 2.0 does not.
            boolean visible = model.searchRadius <= 1.5 && carParks != null && !carParks.items.isEmpty() && model.isSearching();
            bottomPanel.setParkingSearchButtonEnabled(visible);
            // When carParks is null the panel keeps whatever search listener it had, while the
            // buttons container below is updated in every case.
            if (carParks != null) {
                bottomPanel.setSearchButtonOnClickListener(onClickCarParks);
            }
        }
        if (buttonsContainer != null) {
            buttonsContainer.setNearbyParkingsClickListener(onClickCarParks);
        }
    }
}
