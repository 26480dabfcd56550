/*
 * Model for the point selected on the map, adding an optional icon whose Place takes precedence
 * over the held point. getDataSource and getPoint read the icon's Place first and fall back to the
 * held GeoPoint, building a Waypoint from it when needed. setSelected and clearPending notify only
 * on a real change. isActive reports selected, and isSelected reports ready.
 */
package com.welrira.ui.model;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.datamodel.aggregate.Place;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.ui.graphics.MapGraphic;

public final class SelectedPointModel extends DataModelHolder implements InfoSource {

    public MapGraphic icon;

    public int iconIndex, pointIndex;

    /**
     * Where on the map view the selection was tapped.
     */
    public int x, y;

    public boolean ready, pending;

    boolean selected;

    public SelectedPointModel(GeoPoint dataModel) {
        super(dataModel);
    }

    private Place findCurrentItem() {
        return icon != null ? icon.getPlace() : null;
    }

    @Override
    public final GeoPoint getDataSource() {
        Place item = findCurrentItem();
        // With no icon, or an icon without a Place, the GeoPoint set through the holder is used.
        return item != null ? item.getLocation() : super.getDataSource();
    }

    public MapGraphic getIcon() {
        return icon;
    }

    public final void setSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
            super.notifyListeners();
        }
    }

    public final boolean isActive() {
        return selected;
    }

    public final void clearPending() {
        // Only a change from true to false notifies; a call while pending is already false does
        // nothing.
        if (pending) {
            this.pending = false;
            super.notifyListeners();
        }
    }

    public final Waypoint getPoint() {
        Place item = findCurrentItem();
        Waypoint waypoint = null;
        if (item != null) {
            waypoint = item.getPlaceData();
        }

        // A Place whose data is null also falls through to the built waypoint.
        if (waypoint != null) {
            return waypoint;
        }

        // getDataSource still prefers the Place's location here, so a Place with null data yields
        // a waypoint at that Place's location.
        return new Waypoint(new PointLocation(GridPoint.from(getDataSource())));
    }

    @Override
    public final boolean isSelected() {
        return ready;
    }
}
