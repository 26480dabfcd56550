package com.welrira.ui.glmap;

import com.welrira.ui.controller.InactivityHider;
import com.welrira.ui.controller.RouteInfoFormatter;
import com.welrira.ui.model.SelectedPointModel;
import com.welrira.ui.model.VisibilityModel;

/**
 * Selection on the map for one bound view: the selected point's model, the formatter of its
 * labels, the hider of the map panels and whether a tap selects. A tap while a selection is shown
 * only drops it; the next tap selects again.
 */
final class SelectionState {
    final SelectedPointModel routeInfo;
    final RouteInfoFormatter formatter;
    final InactivityHider hider;
    final VisibilityModel visibility;
    /**
     * Whether picking results change the selection. Starts on, so the first tap selects.
     */
    boolean active = true;

    SelectionState(SelectedPointModel routeInfo, RouteInfoFormatter formatter, InactivityHider hider,
                   VisibilityModel visibility) {
        this.routeInfo = routeInfo;
        this.formatter = formatter;
        this.hider = hider;
        this.visibility = visibility;
    }

    /**
     * Drops a shown selection.
     *
     * @return true when there was one, so the tap that caused this selects nothing
     */
    final boolean toggle() {
        if (routeInfo.pending || routeInfo.getIcon() != null) {
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * Clears the selected point and its labels; a drag or pinch does this before moving the map.
     */
    final void dismiss() {
        routeInfo.icon = null;
        formatter.reset();
    }
}
