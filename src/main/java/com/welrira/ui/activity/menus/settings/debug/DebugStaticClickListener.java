/*
 * Stateless click handler, shared through the one static listener instance, that calls
 * SettingsDebugActivity.clearData() on each click.
 */
package com.welrira.ui.activity.menus.settings.debug;

import android.view.View;

final class DebugStaticClickListener implements View.OnClickListener {
    static final View.OnClickListener listener = new DebugStaticClickListener();

    private DebugStaticClickListener() {
    }

    @Override
    public final void onClick(final View view) {
        SettingsDebugActivity.clearData();
    }
}
