/*
 * Exists only to host a RoamingDialog and closes when that dialog is dismissed. The dialog is
 * created only on first launch, because the fragment manager restores it after recreation. The
 * "fromSettings" extra is passed through to the dialog. Of the DialogHost callbacks, only the
 * dismissal callback acts; the rest are empty.
 */
package com.welrira.ui.activity.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.OrderPrompt;
import com.welrira.ui.activity.dialogs.DialogHost;
import com.welrira.ui.activity.dialogs.RoamingDialog;

public class RoamingWarningActivity extends CoreActivity implements DialogHost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the restored dialog fragment is already present, so creating another would
        // show it twice.
        if (savedInstanceState == null) {
            RoamingDialog.newInstance(getIntent().getBooleanExtra("fromSettings", false), R.string.data_roaming_warning, null).show(getSupportFragmentManager(),
                    "roaming");
        }
    }

    /**
     * Overridden to do nothing, so the base class's roaming-warning hook has no effect inside this
     * activity.
     */
    @Override
    protected void showRoamingWarn() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RoamingWarningActivity.class));
    }

    public static void startFromSettings(Activity activity) {
        activity.startActivity(new Intent(activity, RoamingWarningActivity.class).putExtra("fromSettings", true));
    }

    @Override
    public final void onDialogConfirmed() {
    }

    @Override
    public final void onDialogResult(Integer requestCode) {
    }

    /**
     * Dismissing the dialog ends the activity, since it shows nothing else.
     */
    @Override
    public final void onDialogDismissed() {
        finish();
    }

    @Override
    public final void onDialogCancelled() {
    }

    @Override
    public final void onOrderPrompt(OrderPrompt orderPrompt) {
    }
}
