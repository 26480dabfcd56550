package com.welrira.ui.model.zoom;

import com.welrira.MathUtils;
import com.welrira.configuration.ZoomLevels;
import com.welrira.logging.DebugLog;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PreferenceStore;
import com.welrira.settings.RegistryKey;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.model.ObservableModel;

/**
 * Model for map zoom.
 */
public class ZoomController extends ObservableModel implements ZoomLevels, PreferenceStore.Listener {

    /**
     * Set from the constrained flag when the manual zoom is created. While set, zoom changes go
     * to the existing manual zoom; when cleared, {@link #setZoom(float)} drops the manual zoom.
     */
    public boolean autoZoomAllowed;

    /**
     * Holds dynamic zoom values set by user.
     */
    public Zoom manualZoom;

    public final AutoZoom autoZoom;

    private final DefaultRegistry settings;

    public boolean autoZoomEnabled;
    static final String TAG = "b";

    /**
     * @param value - zoom value
     * @param levels - zoom levels to which value should be fitted
     * @return provided value fitted in lower-upper bounds
     */
    static float clampZoom(float value, float[] levels) {
        // Assumes levels is non-empty and ascending, so index 0 is the lowest and the last index
        // is the highest.
        return MathUtils.clampFloat(value, levels[0], levels[levels.length - 1]);
    }

    /**
     * @param value - zoom value
     * @param levels - zoom levels to which value should be fitted
     * @return nearest zoom level for given value
     */
    static float nearestZoomLevel(float value, float[] levels) {
        // Rounds up rather than to the nearest level. With levels {1, 2, 4}, 3 gives 4 and 5 gives
        // 4.
        for (int i = 0, l = levels.length - 1; i <= l; ++i)
            if (value <= levels[i])
                return levels[i];

        return levels[levels.length - 1];
    }

    public ZoomController(DefaultRegistry settings) {
        this.autoZoomAllowed = true;

        this.settings = settings;
        this.autoZoomEnabled = settings.getBoolean(RegistryKeys.AUTO_ZOOM);

        float value;
        // The integer level index key is turned into a level value and removed, so it is read
        // once. Later starts use the stored auto value.
        if (settings.contains(RegistryKeys.MAP_ZOOM_LEVEL)) {
            value = ZOOM_LEVELS[
                    settings.getInt(RegistryKeys.MAP_ZOOM_LEVEL)];
            settings.remove(RegistryKeys.MAP_ZOOM_LEVEL);
        } else {
            value = settings.getFloat(RegistryKeys.MAP_ZOOM_AUTO_VALUE);
        }

        autoZoom = new AutoZoom(value, settings);

        value = settings.getFloat(RegistryKeys.MAP_ZOOM_EXPLICIT_VALUE);
        // manualZoom is null here, so this always creates a constrained manual zoom. getActiveZoom
        // returns it until clearManualZoom.
        setManualZoom(value, true);

        settings.addListener(this);
    }

    @Override
    public final void onChanged(PreferenceStore store, RegistryKey key) {
        final DefaultRegistry settings = (DefaultRegistry) store;
        final RegistryKeys changedKey = (RegistryKeys) key;

        // Only the AUTO_ZOOM key is handled. Listeners are notified only when the value actually
        // changes.
        if (RegistryKeys.AUTO_ZOOM.equals(changedKey)) {
            final boolean newValue = settings.getBoolean(RegistryKeys.AUTO_ZOOM);
            if (autoZoomEnabled != newValue) {
                autoZoomEnabled = newValue;
                notifyListeners();
            }
        }
    }

    /**
     * Updates automatic map zoom value based on current speed. Zoom is updated only if automatic
     * zoom is enabled.
     *
     * @param speedKMH current speed
     * @param accuracy current accuracy
     * @param speedBand speed band for speed
     */
    public final void onLocationUpdate(float speedKMH, float accuracy, int speedBand) {
        // accuracy is passed on as the tolerance for the hysteresis.
        if (autoZoomEnabled && autoZoom.updateFromSpeed(speedKMH, accuracy, speedBand))
            notifyListeners();
    }

    /**
     * Clears the pending automatic zoom.
     */
    public final void resetAutoZoom() {
        // Listeners are not notified here, even when a pending zoom was dropped.
        autoZoom.clearPendingZoom();
    }

    public final boolean hasManualZoom() {
        return manualZoom != null;
    }

    public static final class ZoomResult {
        public boolean applied;

        public float zoom;

        ZoomResult(boolean applied, float zoom) {
            this.applied = applied;
            this.zoom = zoom;
        }
    }

    /**
     * Steps to the next higher zoom level, saves it and returns the result.
     */
    public final ZoomResult zoomIn() {
        float zoom = getActiveZoom().getZoom();

        // Stops at the first level strictly above the current zoom. At or past the last level it
        // stays on the last. With {1, 2, 4}, 2 gives 4.
        int i = 0;
        for (int l = ZOOM_LEVELS.length - 1; i < l; ++i) {
            if (zoom < ZOOM_LEVELS[i])
                break;
        }

        zoom = ZOOM_LEVELS[i];

        setZoom(zoom);

        // Called after setZoom because setZoom may switch which zoom is active.
        getActiveZoom().persistZoom();

        return new ZoomResult(isHighZoom(zoom), zoom);
    }

    /**
     * Steps to the next lower zoom level, saves it and returns the result.
     */
    public final ZoomResult zoomOut() {
        float zoom = getActiveZoom().getZoom();

        // Stops at the last level strictly below the current zoom. At or below the first level it
        // stays on the first.
        int i = ZOOM_LEVELS.length - 1;
        for (; i > 0; --i) {
            if (zoom > ZOOM_LEVELS[i])
                break;
        }

        zoom = ZOOM_LEVELS[i];

        setZoom(zoom);

        getActiveZoom().persistZoom();

        return new ZoomResult(!hasManualZoom(), zoom);
    }

    /**
     * Gets current active (actually set) zoom value.
     *
     * @return manual {@link Zoom} object if current level is set manually, {@link AutoZoom} object if set automatically
     */
    public final Zoom getActiveZoom() {
        return manualZoom != null ? manualZoom : autoZoom;
    }

    /**
     * Sets zoom. High zoom values, or any value while a constrained manual zoom exists, are set as
     * manual zoom. Otherwise the automatic zoom is set, and the manual zoom is dropped unless
     * {@link #autoZoomAllowed} is set.
     *
     * @param zoom value to set
     * @return {@code true} if the stored zoom equals the given value after this call
     */
    public final boolean setZoom(float zoom) {
        // The high-zoom test uses the input clamped and rounded up to a level. An existing manual
        // zoom takes any value while autoZoomAllowed is set.
        if (isHighZoom(nearestZoomLevel(clampZoom(zoom, ZOOM_LEVELS), ZOOM_LEVELS)) || (manualZoom != null && autoZoomAllowed)) {
            return setManualZoom(zoom, false);
        } else {
            // Reached only when no manual zoom exists or autoZoomAllowed is false. Clearing also
            // keeps autoZoomAllowed false.
            if (!autoZoomAllowed) {
                clearManualZoom();
            }

            if (autoZoom.updateZoom(zoom)) {
                notifyListeners();
            }

            // Compares the unclamped input, so an out-of-range value returns false.
            return autoZoom.zoom == zoom;
        }
    }

    /**
     * @return {@code true} if the given value is above the zoom level at index 6, exclusive
     */
    public static boolean isHighZoom(float zoom) {
        // Strictly greater, and needs at least seven levels.
        return zoom > ZOOM_LEVELS[6];
    }

    public final boolean setManualZoom(float value, boolean constrained) {
        boolean changed = false;
        if (manualZoom == null) {
            // The constrained flag is taken only when the manual zoom is created. Later calls
            // ignore it.
            autoZoomAllowed = constrained;
            manualZoom = new Zoom(value, settings);
            changed = true;
        } else {
            changed = manualZoom.updateZoom(value);
        }

        if (changed) {
            notifyListeners();
        }
        // False when the value was clamped.
        return value == manualZoom.zoom;
    }

    public final void clearManualZoom() {
        // Reset even when there is no manual zoom. Listeners are notified only if one was removed.
        autoZoomAllowed = false;
        if (manualZoom != null) {
            manualZoom = null;
            notifyListeners();
        }
    }

    @Override
    public String toString() {
        DebugLog.isEnabled();
        return super.toString();
    }
}
