/*
 * Observable compass state. heading, offset and compassShown each notify only when the new value
 * differs, and showOnMap is read from settings at construction. toggleShowOnMap records a touch
 * with LightManagerBase, then, only while the compass is not shown, copies one setting into
 * showOnMap, persists it under MAP_SHOW_COMPASS and notifies.
 */
package com.welrira.ui.model;

import android.content.Context;

import com.welrira.light.LightManagerBase;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;

public final class CompassModel extends ObservableModel {

    float heading;

    float offset;

    boolean compassShown;

    boolean showOnMap;

    private final DefaultRegistry settings;

    private Context context;

    public CompassModel(Context context, DefaultRegistry settings) {
        this.settings = settings;
        this.showOnMap = settings.getBoolean(RegistryKeys.MAP_SHOW_COMPASS);
        this.context = context;
    }

    public final void setHeading(float angle) {
        // This is a float compare with !=, and NaN never equals itself, so passing NaN notifies
        // every time.
        if (this.heading != angle) {
            this.heading = angle;
            super.notifyListeners();
        }
    }

    public final void setOffset(float angle) {
        if (this.offset != angle) {
            this.offset = angle;
            super.notifyListeners();
        }
    }

    public final void setCompassShown(boolean compassShown) {
        if (this.compassShown != compassShown) {
            this.compassShown = compassShown;
            super.notifyListeners();
        }
    }

    public final void toggleShowOnMap() {
        LightManagerBase.touch(context);
        // While compassShown is true, the call does nothing beyond the touch, and showOnMap keeps
        // its earlier value.
        if (!compassShown) {
            this.showOnMap = settings.getBoolean(RegistryKeys.MAP_SETTINGS_SHOW_ON_MAP_COMPASS);
            settings.putBoolean(RegistryKeys.MAP_SHOW_COMPASS, showOnMap);
            super.notifyListeners();
        }
    }
}
