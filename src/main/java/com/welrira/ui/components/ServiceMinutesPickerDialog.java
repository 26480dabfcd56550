package com.welrira.ui.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.welrira.legacy.R;
import com.welrira.ui.activity.dialogs.BaseDialog;
import com.welrira.ui.activity.misc.ServiceTimeDialogLauncherActivity;
import com.welrira.ui.activity.misc.ServiceTimeDialogListener;
import com.welrira.utils.FormatUtils;
import com.welrira.view.NaviAlertDialogBuilder;

/**
 * Dialog in which the minutes spent at a stop are typed in; the result goes to the host activity.
 */
public final class ServiceMinutesPickerDialog extends BaseDialog {

    private EditText minutesField;
    private ServiceTimeDialogListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NaviAlertDialogBuilder builder = new NaviAlertDialogBuilder(getActivity());

        minutesField = new EditText(getActivity());
        minutesField.setInputType(InputType.TYPE_CLASS_NUMBER);
        minutesField.setText(String.valueOf(getArguments().getInt(ServiceTimeDialogLauncherActivity.extraDataKey)));
        minutesField.setSelection(minutesField.getText().length());
        builder.setView(minutesField);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String text = minutesField.getText().toString();
                final int minutes;
                try {
                    minutes = FormatUtils.isNotBlank(text) ? Integer.parseInt(text) : 0;
                } catch (NumberFormatException e) {
                    // More digits than a number holds: closed as on cancel, the minutes stay.
                    dismissAndFinish();
                    return;
                }
                listener.onDialogResult(ServiceTimeDialogLauncherActivity.ServiceTimeDialogHelper.DIALOG_SERVICE_TIME_MINUTES, minutes);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissAndFinish();
            }
        });

        return builder.create();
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

    public static ServiceMinutesPickerDialog newInstance(int minutes) {
        ServiceMinutesPickerDialog f = new ServiceMinutesPickerDialog();

        Bundle args = new Bundle();
        args.putInt(ServiceTimeDialogLauncherActivity.extraDataKey, minutes);
        f.setArguments(args);

        return f;
    }
}
