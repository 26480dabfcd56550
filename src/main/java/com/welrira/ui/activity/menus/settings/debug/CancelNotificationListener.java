/*
 * On click, constructs an OfflineNotificationManager with the debug activity and then calls the
 * class's static release(). ShowNotificationListener follows the same two steps but calls reset()
 * instead.
 */
package com.welrira.ui.activity.menus.settings.debug;

import android.view.View;

import com.welrira.services.notifications.OfflineNotificationManager;

final class CancelNotificationListener implements View.OnClickListener {

    private final SettingsDebugActivity activity;

    CancelNotificationListener(SettingsDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        new OfflineNotificationManager(activity);
        OfflineNotificationManager.release();
    }
}
