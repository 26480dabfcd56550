package com.welrira.ui.model.zoom;

import android.os.SystemClock;

import com.welrira.configuration.ZoomLevels;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.utils.Hysteresis;

/**
 * Represents computer-generated zoom value.
 */
public final class AutoZoom extends Zoom {

    /**
     * Elapsed-realtime milliseconds of the last updateZoom call. updateFromSpeed changes nothing
     * until 5000 ms after it.
     */
    private long lastUpdateTime;

    /**
     * Elapsed-realtime milliseconds when the pending zoom was last first set or lowered. For 10000
     * ms after it, the zoom is not raised above the current value.
     */
    private long lastIncreaseTime;

    /**
     * Last speed band detected by zoom controller.
     */
    public int speedBand = -1;

    /**
     * True if the band was set for the first time after band reset.
     */
    private boolean wasUnset;

    /**
     * Speed recorded when the speed band last changed.
     */
    private double referenceSpeed = 0.0;

    /**
     *  Hysteresis state
     */
    private final Hysteresis hysteresisState = new Hysteresis();

    /**
     * Next scheduled automatic zoom level or null if zoom is not scheduled for change.
     */
    public Float pendingZoom;

    public AutoZoom(float initialZoom, DefaultRegistry settings) {
        super(initialZoom, settings);
    }

    @Override
    final boolean updateZoom(float zoomLevel) {
        lastUpdateTime = SystemClock.elapsedRealtime();

        // updateZoom always discards the pending zoom, so report a change even when the stored
        // value stays the same, because getZoom now returns something else.
        boolean modified = pendingZoom != null;

        pendingZoom = null;
        return super.updateZoom(zoomLevel) || modified;
    }

    @Override
    public final float getZoom() {
        // A pending automatic zoom takes precedence over the stored value until updateZoom or
        // clearPendingZoom drops it.
        return pendingZoom != null ? pendingZoom : super.getZoom();
    }

    /**
     * Updates the pending automatic zoom from the current speed.
     * <ul>
     * <li> For 5 seconds after a zoom update through {@link #updateZoom(float)} nothing is changed.
     * <li> The zoom is not raised above the current value for 10 seconds after the pending zoom
     * was last lowered, or while the speed is still close to the speed recorded at the last
     * speed band change.
     * <li> The result is kept between the threshold chosen by the tolerance hysteresis and the
     * zoom value.
     * <li> If the result equals the zoom value, the pending zoom is cleared.
     * </ul>
     *
     * @param speedBand band of given speed
     *
     * @return true if zoom has indeed been modified
     */
    final boolean updateFromSpeed(float speed, float tolerance, int speedBand) {
        if (SystemClock.elapsedRealtime() <= lastUpdateTime + 5000L) {
            return false;
        }

        // True while the holdoff after the last automatic zoom change is still running
        final boolean hysteresisHoldoffExpired = SystemClock.elapsedRealtime()
                <= lastIncreaseTime + 10000L;

        if (this.speedBand != speedBand) { // Crossed speed band
            // wasUnset is true only for the first band after the -1 start value, so that first
            // band never counts as close enough.
            wasUnset = this.speedBand == -1;
            referenceSpeed = speed;
            this.speedBand = speedBand;
        }

        // A change of 0.2 or more either way from the reference counts as far:
        // reference 50 and speed 60 give 10.
        final double speedDiff = Math.abs(referenceSpeed - speed);
        final boolean speedsAreCloseEnough = !wasUnset &&
                speedDiff < 0.2;

        // Switch the hysteresis state only once the tolerance leaves the margin around the threshold
        if (hysteresisState.above) {
            if (tolerance < hysteresisState.threshold - hysteresisState.margin)
                hysteresisState.above = false;
        } else if (hysteresisState.threshold + hysteresisState.margin < tolerance)
            hysteresisState.above = true;

        // Lowest zoom allowed: level 3 while the tolerance hysteresis is above, otherwise level 2.
        float keepThresholdValue =
                hysteresisState.above ? ZoomLevels.ZOOM_LEVELS[3] : ZoomLevels.ZOOM_LEVELS[2];
        float result;

        // Target is the first level at or above 1.5 × speed, never below the floor. Speed 40 gives
        // the first level at or above 60.
        final float requestedZoom = Math.max(keepThresholdValue,
                ZoomController.nearestZoomLevel(speed * 1.5F, ZoomLevels.ZOOM_LEVELS));
        if (requestedZoom > getZoom() && (hysteresisHoldoffExpired || speedsAreCloseEnough)) {
            return false;
        }

        if (pendingZoom != null && requestedZoom > pendingZoom) {
            // Speed is reduced by tolerance / 180 before scaling, so tolerance 18 takes 0.1 off
            // the speed.
            result = ZoomController.nearestZoomLevel((speed - (float) (0.005555555555555556 * tolerance)) * 1.5F, ZoomLevels.ZOOM_LEVELS);
        } else
            result = requestedZoom;

        // Compared with the stored zoom field, not the pending value, so the result never exceeds
        // the stored zoom.
        result = Math.max(keepThresholdValue, Math.min(zoom, result));

        if (result == zoom /* pending zoom will be cancelled */) {
            return clearPendingZoom();
        }

        // The Float is unboxed against the float result, so values are compared, not references.
        if (pendingZoom == null || pendingZoom != result) {
            // The 10000 ms timer restarts only when a pending zoom first appears or is lowered.
            if (pendingZoom == null || result < pendingZoom)
                lastIncreaseTime = SystemClock.elapsedRealtime();

            pendingZoom = result;
            return true;
        }

        // Zoom has already been set to this value
        return false;
    }

    final boolean clearPendingZoom() {
        if (pendingZoom != null) {
            pendingZoom = null;
            return true;
        } else
            return false;
    }

    @Override
    public final String toString() {
        return super.toString() + " auto=" + pendingZoom + " t=" + (SystemClock.elapsedRealtime() - lastUpdateTime);
    }

    @Override
    public final void persistZoom() {
        super.persistZoom();
        settings.putFloat(RegistryKeys.MAP_ZOOM_AUTO_VALUE, zoom);
    }
}
