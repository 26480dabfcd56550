package com.welrira.ui.activity.menus.settings;

import android.view.View;

import com.welrira.legacy.R;
import com.welrira.view.NaviAlertDialogBuilder;

/**
 * "Destination dialog" row of the debug menu, "no parking": the dialog at the destination where
 * no parking place can be saved, which only closes.
 */
final class NoParkingDialogListener implements View.OnClickListener {
    private final SettingsDebugActivity activity;

    NoParkingDialogListener(SettingsDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        new NaviAlertDialogBuilder(activity).setTitle(R.string.destination).setPositiveButton(R.string.ok, null).show();
    }
}
