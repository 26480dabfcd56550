package com.welrira.light;

/**
 * Hears the day/night mode switch.
 */
public interface DayNightListener {
    void onDayNightChanged(boolean isDay);
}
