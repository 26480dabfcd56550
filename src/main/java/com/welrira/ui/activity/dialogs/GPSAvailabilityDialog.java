/*
 * Prompt shown when the GPS provider is off. It asks yes or no and passes the answer as
 * Button.POSITIVE or NEGATIVE to the host activity, which must implement
 * GPSAvailabilityDialogListener. showIfGpsDisabled checks the system LocationManager and shows the
 * dialog only while the activity is resumed.
 */
package com.welrira.ui.activity.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Bundle;

import com.welrira.legacy.R;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.view.NaviAlertDialogBuilder;

public final class GPSAvailabilityDialog extends BaseDialog {

    private GPSAvailabilityDialogListener listener;

    public static boolean showIfGpsDisabled(CoreActivity activity) {
        final LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // Returns true only when it showed the dialog; with GPS off but the activity not resumed,
        // it shows nothing and returns false. The resumed check avoids a fragment transaction
        // after the activity's state has been saved, which would throw.
        if (!gpsEnabled && activity.getResumed()) {
            new GPSAvailabilityDialog().show(activity.getSupportFragmentManager(), "gps_availability_dialog");
            return true;
        }

        return false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is non-cancelable, so the answer always comes through one of the two buttons.
        setCancelable(false);
        return new NaviAlertDialogBuilder(getActivity())
            .setMessage(R.string.disabled_gps_message)
            .setTitle(R.string.information)
            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.GPSAvailabilityDialogAction(GPSAvailabilityDialog.Button.POSITIVE);
                    dialog.dismiss();
                }
            })
            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.GPSAvailabilityDialogAction(GPSAvailabilityDialog.Button.NEGATIVE);
                    dialog.dismiss();
                }
            })
            .create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException when the dialog is attached to an activity that does not
        // implement the listener.
        this.listener = (GPSAvailabilityDialogListener) activity;
    }

    public interface GPSAvailabilityDialogListener {

        void GPSAvailabilityDialogAction(Button action);
    }

    public enum Button {
        POSITIVE, NEGATIVE
    }
}
