/*
 * Click handler that opens SsoWebViewActivity by passing the wifi state ASK and the number 2234 to
 * startWithWifiState; it keeps no other state.
 */
package com.welrira.ui.activity.menus.settings.debug;

import android.view.View;

import com.welrira.ui.activity.core.SsoWebViewActivity;
import com.welrira.ui.activity.core.WifiManageableWebViewActivity;

final class WifiAskClickListener implements View.OnClickListener {
    private final SettingsDebugActivity activity;

    WifiAskClickListener(final SettingsDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        SsoWebViewActivity.startWithWifiState(activity, WifiManageableWebViewActivity.WifiState.ASK, 2234);
    }
}
