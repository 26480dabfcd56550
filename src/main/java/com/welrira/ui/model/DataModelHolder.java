package com.welrira.ui.model;

import com.welrira.datamodel.GeoPoint;

public class DataModelHolder extends ObservableModel {

    private GeoPoint dataModel;

    public DataModelHolder(GeoPoint dataModel) {
        this.dataModel = dataModel;
    }

    /**
     * Always notifies, even when the same point is set again. getDataSource is overridden by
     * SelectedPointModel.
     */
    public final void setDataModel(GeoPoint dataModel) {
        this.dataModel = dataModel;
        super.notifyListeners();
    }

    public GeoPoint getDataSource() {
        return this.dataModel;
    }
}
