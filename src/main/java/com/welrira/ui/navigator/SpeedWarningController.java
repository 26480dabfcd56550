/*
 * Compares current speed with the matched segment's limit and the user's warning level. It pushes
 * the displayed limit with over-limit and flashing flags to the speed limit model, and the speed
 * difference to the progress model. update returns true once per speeding episode; reset and
 * setSpeedLimit clear or override the display.
 */
package com.welrira.ui.navigator;

import com.welrira.datamodel.maps.compact.CompactMapEntry;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.model.SpeedLimitModel;
import com.welrira.ui.model.RouteProgressModel;
import com.welrira.utils.GeoUtils;

/** Порог превышения скорости по уровню SPEED_LIMIT_WARNING_LEVEL:
 * <b>0</b> выключено
 * <b>1</b> любое превышение
 * <b>2</b> > 10
 * <b>3</b> > 20
 * <b>4</b> > 30
 * <b>5</b> > 50<p>
 */
public final class SpeedWarningController<T> {

    /**
     * Indexed by warning level; -1 disables flashing. An out-of-range level is treated the same
     * way.
     */
    @SuppressWarnings("FieldCanBeLocal") private static int[] thresholds = new int[] { -1, 0, 10, 20, 30, 50 };
    /** пересечение скроости лимита */
    private boolean wasOverLimit;
    /** превышение выше порога */
    private boolean flashing;
    /** предупреждение уже выдано */
    private boolean alerted;
    /** последний известный контекст */
    private T lastValue;
    private DefaultRegistry settings;
    /** раскладка по текущему лимиту и текущей скорости */
    private final SpeedLimitModel speedLimitModel;
    private final RouteProgressModel progressModel;


    public SpeedWarningController(DefaultRegistry settings, SpeedLimitModel speedLimitModel, RouteProgressModel progressModel) {
        this.settings = settings;
        this.speedLimitModel = speedLimitModel;
        this.progressModel = progressModel;
    }

    /** logic depending on user settings et.al. */
    public final boolean update(T value, CompactMapEntry entry, float currentSpeed) {
        // Example: limit 50, speed 65 and level 2 give delta 15 > 10, so flash. The alert fires on
        // the second straight flashing update and not again until speed drops below the threshold
        // or the context changes. The display is refreshed only when context, over-limit or flash
        // state change, and flashing is stored on every call.
        float speedDelta = currentSpeed - entry.limit;
        boolean over = speedDelta > 0;

        progressModel.setHeading(speedDelta);

        int level = settings.getIntFromString(RegistryKeys.SPEED_LIMIT_WARNING_LEVEL);
        int threshold = level >= 0 && level < thresholds.length ? thresholds[level] : -1;

        boolean flash = over && threshold >= 0 && speedDelta > threshold;
        boolean contextChanged = !GeoUtils.equalsSafe(value, this.lastValue);
        boolean displayUpdate = contextChanged || this.wasOverLimit != over || this.flashing != flash;
        boolean alert = flash && this.flashing && !this.alerted;

        if (displayUpdate) {
            lastValue = value;
            this.wasOverLimit = over;
            speedLimitModel.setSpeedLimit(entry.displayLimit, over, flash);
        }

        if (alert) this.alerted = true;
        this.flashing = flash;
        if (contextChanged || !flash) this.alerted = false;

        return alert;
    }

    /**
     * A limit of -1 with both flags false clears the shown limit, and the heading delta returns to
     * 0.
     */
    public final void reset() {
        this.lastValue = null;
        this.wasOverLimit = false;
        this.flashing = false;
        this.alerted = false;

        speedLimitModel.setSpeedLimit(-1, false, false);
        this.progressModel.setHeading(0);
    }

    /**
     * Shows a limit without speeding flags and leaves the internal warning state untouched.
     */
    public final void setSpeedLimit(int limit) {
        this.speedLimitModel.setSpeedLimit(limit, false, false);
    }

}
