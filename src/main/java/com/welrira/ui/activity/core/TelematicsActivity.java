/*
 * Explains poor GPS quality in a message dialog built from a cause bundle in the launching intent,
 * and closes the activity when the dialog is dismissed.
 */
package com.welrira.ui.activity.core;

import android.os.Bundle;

import com.welrira.legacy.R;
import com.welrira.logging.DebugLog;
import com.welrira.ui.activity.dialogs.MessageDialog;

public class TelematicsActivity extends CoreActivity implements MessageDialog.Listener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog is shown only on a fresh launch, so recreating the activity does not add a
        // second one.
        if (savedInstanceState == null) {
            Bundle cause = getIntent().getExtras().getBundle("extra.cause");
            boolean gpsOn = cause.getBoolean("gps.on");
            boolean screenOn = cause.getBoolean("screen.on");
            boolean appForeground = cause.getBoolean("foreground");

            DebugLog.getInstance();

            // The first false flag picks the message, checked in the order GPS, screen,
            // foreground; e.g. GPS on with the screen off gives the off-screen message whatever
            // the foreground flag. With all three true, the connecting hint is shown.
            final String message = !gpsOn ?
                    getString(R.string.poor_gps_no_gps) :
                    !screenOn ? getString(R.string.poor_gps_off_screen) :
                    !appForeground ? getString(R.string.poor_gps_background) :
                    getString(R.string.gps_connecting_s_not_fixed_hint_internal);
            MessageDialog.newInstance(
              getString(R.string.poor_gps_quality),
              message
            ).show(getSupportFragmentManager(), "TELE");
        }
    }

    @Override
    public final void onDismiss() {
        finish();
    }
}
