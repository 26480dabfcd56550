/*
 * Groups a ProximityWarningModel and an AverageSpeedModel and passes itself as their listener, so
 * a change in either one notifies this group's listeners.
 */
package com.welrira.ui.model;

public final class ModelGroup extends ObservableModel implements AbstractInfoModel.ChangeListener {

    public final ProximityWarningModel compassModel = new ProximityWarningModel(this);

    public final AverageSpeedModel averageSpeedModel = new AverageSpeedModel(this);

    @Override
    public synchronized void onChanged() {
        super.notifyListeners();
    }
}
