/*
 * Opens one of three picker dialogs, chosen by the intent action, and hands the picked value back
 * as the activity result. launch encodes the dialog kind as the action and the starting value
 * under extraDataKey; START and STOP also store their own name under helperDataKey. onCreate
 * decodes the same keys and shows the matching dialog, and onDialogResult returns the value with
 * the dialog name as the result action.
 */
package com.welrira.ui.activity.misc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.components.DateFormatter;
import com.welrira.ui.components.ServiceMinutesPickerDialog;
import com.welrira.ui.components.ServiceTimePickerDialog;

public class ServiceTimeDialogLauncherActivity extends CoreActivity implements ServiceTimeDialogListener {
    public static String helperDataKey = "key.helper_data";
    public static String extraDataKey = "key.extra_data";

    /**
     * Each constant's name doubles as the intent action, in both the request and the result.
     */
    public enum ServiceTimeDialogHelper {
        DIALOG_SERVICE_TIME_MINUTES,
        DIALOG_SERVICE_TIME_DATE,
        DIALOG_SERVICE_TIME_START,
        DIALOG_SERVICE_TIME_STOP;

        /**
         * Matches the exact constant name. Any other string, including null, gives null.
         */
        public static ServiceTimeDialogHelper fromAction(final String action) {
            if (DIALOG_SERVICE_TIME_MINUTES.name().equals(action)) {
                return DIALOG_SERVICE_TIME_MINUTES;
            }
            if (DIALOG_SERVICE_TIME_DATE.name().equals(action)) {
                return DIALOG_SERVICE_TIME_DATE;
            }
            if (DIALOG_SERVICE_TIME_START.name().equals(action)) {
                return DIALOG_SERVICE_TIME_START;
            }
            if (DIALOG_SERVICE_TIME_STOP.name().equals(action)) {
                return DIALOG_SERVICE_TIME_STOP;
            }
            return null;
        }
    }

    @Override // com.welrira.ui.activity.misc.ServiceTimeDialogListener
    public final void onDialogResult(ServiceTimeDialogHelper dialog, Object value) {
        Intent intent = new Intent();
        intent.setAction(dialog.name());
        // The action tells the caller which dialog produced the value.
        setResult(Activity.RESULT_OK, intent);
        // MINUTES carries an Integer and the other three a Long, matching the types that launch
        // and onCreate use. A value of another type fails the cast.
        switch (dialog) {
            case DIALOG_SERVICE_TIME_MINUTES:
                intent.putExtra(extraDataKey, (Integer) value);
                break;
            case DIALOG_SERVICE_TIME_START:
            case DIALOG_SERVICE_TIME_STOP:
            case DIALOG_SERVICE_TIME_DATE:
                intent.putExtra(extraDataKey, (Long) value);
                break;
        }
        finish();
    }

    @Override // com.welrira.ui.activity.core.CoreActivity, android.support.v4.app.FragmentActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceTimeDialogHelper dialog = ServiceTimeDialogHelper.fromAction(getIntent().getAction());
        switch (dialog) {
            case DIALOG_SERVICE_TIME_DATE:
                // The extras read here must match what launch put: a long for DATE, START and
                // STOP, and an int for MINUTES. START and STOP also pass the helper name, which
                // lets the one time picker serve both.
                DateFormatter.newInstance(getIntent().getExtras().getLong(extraDataKey)).show(getSupportFragmentManager(), "dialog");
                return;
            case DIALOG_SERVICE_TIME_START:
            case DIALOG_SERVICE_TIME_STOP:
                ServiceTimePickerDialog.newInstance(getIntent().getExtras().getString(helperDataKey), getIntent().getExtras().getLong(extraDataKey)).show(getSupportFragmentManager(), "dialog");
                return;
            case DIALOG_SERVICE_TIME_MINUTES:
                ServiceMinutesPickerDialog.newInstance(getIntent().getExtras().getInt(extraDataKey)).show(getSupportFragmentManager(), "dialog");
                return;
            default:
                finish();
                return;
        }
    }

    public static void launch(Activity activity, ServiceTimeDialogHelper dialog, Object extraData) {
        Intent intent = new Intent(activity, ServiceTimeDialogLauncherActivity.class);
        intent.setAction(dialog.name());
        switch (dialog) {
            case DIALOG_SERVICE_TIME_MINUTES:
                intent.putExtra(extraDataKey, (Integer) extraData);
                break;
            case DIALOG_SERVICE_TIME_START:
                intent.putExtra(helperDataKey, ServiceTimeDialogHelper.DIALOG_SERVICE_TIME_START.name());
                intent.putExtra(extraDataKey, (Long) extraData);
                break;
            case DIALOG_SERVICE_TIME_STOP:
                intent.putExtra(helperDataKey, ServiceTimeDialogHelper.DIALOG_SERVICE_TIME_STOP.name());
                intent.putExtra(extraDataKey, (Long) extraData);
                break;
            case DIALOG_SERVICE_TIME_DATE:
                intent.putExtra(extraDataKey, (Long) extraData);
                break;
        }
        // Request code 1 is the code the caller's onActivityResult sees for this launcher.
        activity.startActivityForResult(intent, 1);
    }
}
