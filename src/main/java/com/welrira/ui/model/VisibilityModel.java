/*
 * Holds a visible flag, true by default, and notifies on every set.
 */
package com.welrira.ui.model;

public final class VisibilityModel extends ObservableModel {

    public boolean visible = true;

    public final void setVisible(boolean visible) {
        this.visible = visible;
        super.notifyListeners();
    }
}
