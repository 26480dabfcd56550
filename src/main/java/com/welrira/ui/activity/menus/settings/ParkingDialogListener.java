package com.welrira.ui.activity.menus.settings;

import android.view.View;

import com.welrira.legacy.R;
import com.welrira.ui.navigator.SaveParkingLocationType;
import com.welrira.view.NaviAlertDialogBuilder;

/**
 * "Destination dialog" row of the debug menu, "parking": the dialog at the destination that also
 * offers to save the parking place, as the map's destination buttons do.
 */
final class ParkingDialogListener implements View.OnClickListener {
    private final SettingsDebugActivity activity;

    ParkingDialogListener(SettingsDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        new NaviAlertDialogBuilder(activity).setTitle(R.string.destination).setPositiveButton(R.string.ok, null)
                .setNeutralButton(R.string.save_parking_location_label,
                        (dialog, which) -> activity.showSaveParkingLocationDialog(SaveParkingLocationType.ON_DESTINATION_REACHED))
                .show();
    }
}
