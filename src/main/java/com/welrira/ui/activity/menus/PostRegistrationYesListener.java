package com.welrira.ui.activity.menus;

import android.content.DialogInterface;

import com.welrira.ui.activity.menus.settings.SettingsAccountServicesActivity;

/**
 * "Yes" to the offer that registration brought along: opens the shop.
 */
final class PostRegistrationYesListener implements DialogInterface.OnClickListener {
    private final MainMenuActivity activity;

    PostRegistrationYesListener(final MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.startActivity(SettingsAccountServicesActivity.createPurchaseIntent(activity));
    }
}
