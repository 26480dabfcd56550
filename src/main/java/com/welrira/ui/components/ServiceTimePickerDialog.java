/*
 * Shows a 24-hour time picker for the start or end of a service-time window and reports the picked
 * time to the hosting activity. newInstance packs an action string and a millisecond timestamp
 * into the arguments, and onAttach takes the activity as the result listener. onCreateDialog reads
 * both arguments back to seed the picker and choose the title. Confirming passes the action type
 * and the updated timestamp to the listener, while cancelling or pressing Cancel dismisses the
 * dialog and finishes the activity.
 */
package com.welrira.ui.components;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import com.welrira.legacy.R;
import com.welrira.ui.activity.dialogs.BaseDialog;
import com.welrira.ui.activity.misc.ServiceTimeDialogLauncherActivity;
import com.welrira.ui.activity.misc.ServiceTimeDialogListener;
import com.welrira.view.NaviAlertDialogBuilder;

import java.util.Date;

@SuppressLint("InflateParams")
public final class ServiceTimePickerDialog extends BaseDialog {

    /**
     * Holds the seeded timestamp. OK rewrites only its hour and minute, so the day and seconds of
     * the original value carry through to the result.
     */
    private Date date;
    private TimePicker timePicker;

    private ServiceTimeDialogLauncherActivity.ServiceTimeDialogHelper type;
    private ServiceTimeDialogListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        type = ServiceTimeDialogLauncherActivity.ServiceTimeDialogHelper.fromAction(getArguments().getString(ServiceTimeDialogLauncherActivity.helperDataKey));
        NaviAlertDialogBuilder builder = new NaviAlertDialogBuilder(getActivity());

        View v = getActivity().getLayoutInflater().inflate(R.layout.time_picker, null);
        builder.setView(v);

        timePicker = (TimePicker)v.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);

        // Date's hour and minute getters read the timestamp in the default time zone, so the
        // picker shows local wall-clock time.
        date = new Date(bundle.getLong(ServiceTimeDialogLauncherActivity.extraDataKey));
        timePicker.setCurrentHour(date.getHours());
        timePicker.setCurrentMinute(date.getMinutes());

        switch (type) {
            case DIALOG_SERVICE_TIME_START:
                builder.setTitle(R.string.service_time_window_start);
                break;
            case DIALOG_SERVICE_TIME_STOP:
                builder.setTitle(R.string.service_time_window_end);
                break;
            // Any other action leaves the dialog without a title.
            default:
                break;
        }

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing focus makes a value still being typed into the picker commit before it
                // is read.
                timePicker.clearFocus();
                date.setHours(timePicker.getCurrentHour());
                date.setMinutes(timePicker.getCurrentMinute());
                listener.onDialogResult(type, date.getTime());
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissAndFinish();
            }
        });

        return builder.create();
    }

    /**
     * Formats hour and minute as zero-padded HH:mm; for example, 7:05 becomes "07:05".
     */
    public static String formatTime(Date date) {
        return padTwoDigits(date.getHours()) + ":" + padTwoDigits(date.getMinutes());
    }

    private static String padTwoDigits(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        dismissAndFinish();
    }

    private void dismissAndFinish() {
        dismiss();
        getActivity().finish();
    }

    @Override
    public void onAttach(Activity activity) {
        // The hosting activity must implement ServiceTimeDialogListener, otherwise this cast
        // throws.
        listener = (ServiceTimeDialogListener)activity;
        super.onAttach(activity);
    }

    /**
     * The dialog string selects the title and is passed back to the listener unchanged, while
     * extra is the starting time in epoch milliseconds.
     */
    public static ServiceTimePickerDialog newInstance(String dialog, long extra) {
        ServiceTimePickerDialog f = new ServiceTimePickerDialog();

        Bundle args = new Bundle();
        args.putString(ServiceTimeDialogLauncherActivity.helperDataKey, dialog);
        args.putLong(ServiceTimeDialogLauncherActivity.extraDataKey, extra);
        f.setArguments(args);

        return f;
    }
}
