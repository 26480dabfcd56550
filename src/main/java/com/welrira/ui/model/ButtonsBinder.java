/*
 * Shows or hides the map buttons tracked by the hiding binder's InactivityHider, following
 * VisibilityModel.visible. When visible, it cancels any pending hide, fades each tracked view in,
 * and then schedules hiding again. When not visible, it hands the tracked set to the container to
 * hide.
 */
package com.welrira.ui.model;

import android.view.View;

import com.welrira.view.MapButtonsContainer;

import java.util.ArrayList;
import java.util.Set;

final class ButtonsBinder extends ModelBinder<VisibilityModel>.Binding {

    final HidingInfoBinder binder;

    final MapButtonsContainer container;

    ButtonsBinder(HidingInfoBinder hidingInfoBinder, MapButtonsContainer buttons) {
        hidingInfoBinder.super();
        this.binder = hidingInfoBinder;
        this.container = buttons;
    }

    @Override
    public void update(VisibilityModel model) {
        if (model.visible) {
            MapButtonsContainer buttons = container;
            Set<View> views = binder.hidingInfo.trackedViews;
            // cancelHide runs before the fade-in and scheduleHiding after it, so the views stay up
            // for a fresh timeout; both steps are skipped when the container has no hiding info.
            if (buttons.viewHidingInfo != null) {
                buttons.viewHidingInfo.cancelHide();
            }
            // fade every tracked view back in
            for (final View view : new ArrayList<>(views)) {
                // The view is made VISIBLE when its animation starts, then reaches alpha 1 over 10
                // ms.
                view.animate().alpha(1.0F).setDuration(10L).withStartAction(() -> view.setVisibility(View.VISIBLE));
            }
            if (buttons.viewHidingInfo != null) {
                buttons.viewHidingInfo.scheduleHiding(true);
            }
        } else {
            container.hideViews(binder.hidingInfo.trackedViews);
        }
    }
}
