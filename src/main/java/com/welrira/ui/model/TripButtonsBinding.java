package com.welrira.ui.model;

import com.welrira.view.MapButtonsContainer;

/**
 * Shows the find parking trip button only when the destination has no mall parking of its own.
 */
final class TripButtonsBinding extends ModelBinder<MallParkingModel>.Binding {
    final MapButtonsContainer container;

    TripButtonsBinding(TripButtonsBinder binder, MapButtonsContainer container) {
        binder.super();
        this.container = container;
    }

    @Override
    public final void update(MallParkingModel model) {
        container.setMallParking(model.hasMallParking());
    }
}
