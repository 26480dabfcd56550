/*
 * Holds whether the bottom panel is visible and notifies on every set, even when the value is
 * unchanged.
 */
package com.welrira.ui.model;

public final class PanelVisibilityModel extends ObservableModel {
    public boolean panelVisible;

    public final void setPanelVisible(boolean visible) {
        this.panelVisible = visible;
        super.notifyListeners();
    }

}
