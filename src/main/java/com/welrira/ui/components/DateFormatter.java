package com.welrira.ui.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import com.welrira.legacy.R;
import com.welrira.ui.activity.dialogs.BaseDialog;
import com.welrira.ui.activity.misc.ServiceTimeDialogLauncherActivity;
import com.welrira.ui.activity.misc.ServiceTimeDialogListener;
import com.welrira.view.NaviAlertDialogBuilder;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dialog that edits the day of a time passed in as epoch milliseconds and hands the result to the
 * host activity; format gives the day's text for summaries.
 */
public final class DateFormatter extends BaseDialog {

    private Calendar calendar;
    private DatePicker datePicker;
    private ServiceTimeDialogListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NaviAlertDialogBuilder builder = new NaviAlertDialogBuilder(getActivity());

        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getArguments().getLong(ServiceTimeDialogLauncherActivity.extraDataKey));
        datePicker = new DatePicker(getActivity());
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        builder.setView(datePicker);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                datePicker.clearFocus();
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                listener.onDialogResult(ServiceTimeDialogLauncherActivity.ServiceTimeDialogHelper.DIALOG_SERVICE_TIME_DATE, calendar.getTimeInMillis());
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissAndFinish();
            }
        });

        return builder.create();
    }

    public static String format(Date date) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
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
        listener = (ServiceTimeDialogListener) activity;
        super.onAttach(activity);
    }

    public static DateFormatter newInstance(long date) {
        DateFormatter f = new DateFormatter();

        Bundle args = new Bundle();
        args.putLong(ServiceTimeDialogLauncherActivity.extraDataKey, date);
        f.setArguments(args);

        return f;
    }
}
