package com.welrira.ui.activity.menus.settings;

import android.content.Intent;
import android.view.View;

import com.welrira.ui.activity.registration.RegistrationNewAccountEmailMarketActivity;

/**
 * "MarketMail" row of the debug menu: the store version's e-mail and nickname screen, whose reply
 * carries the market mail message.
 */
final class MarketMailListener implements View.OnClickListener {
    private final SettingsDebugActivity activity;

    MarketMailListener(SettingsDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, RegistrationNewAccountEmailMarketActivity.class));
    }
}
