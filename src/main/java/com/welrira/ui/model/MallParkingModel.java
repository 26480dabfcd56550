/*
 * Holds the latest ParkingInfo and notifies on every set, even when the value is null or
 * unchanged.
 */
package com.welrira.ui.model;

import com.welrira.net.protocol.objects.ParkingInfo;

public final class MallParkingModel extends ObservableModel {

    private ParkingInfo mallParking;

    public final void setMallParking(ParkingInfo mallparking) {
        this.mallParking = mallparking;
        new StringBuilder().append("parka --> set dest info model with mallParking: ").append(mallparking != null ? mallparking.mallParking : null);
        super.notifyListeners();
    }

    /**
     * False when no info is set; otherwise the result is the info's own mallParking flag.
     */
    public final boolean hasMallParking() {
        if (mallParking == null) {
            return false;
        }
        return mallParking.mallParking;
    }
}
