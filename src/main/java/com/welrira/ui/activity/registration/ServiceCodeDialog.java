package com.welrira.ui.activity.registration;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.EditText;

import com.welrira.legacy.R;
import com.welrira.ui.activity.dialogs.BaseDialog;
import com.welrira.view.NaviAlertDialogBuilder;

/**
 * Lets the user type the service (promo) code sent with the registration. OK hands the trimmed
 * text to the host, an empty text clearing the code; Cancel keeps the earlier code.
 */
public class ServiceCodeDialog extends BaseDialog {

    private Listener listener;

    public static ServiceCodeDialog newInstance(String serviceCode) {
        Bundle args = new Bundle();
        args.putString("arg.service.code", serviceCode);
        ServiceCodeDialog dialog = new ServiceCodeDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final EditText input = new EditText(getContext());
        input.setSingleLine(true);
        input.setText(getArguments().getString("arg.service.code"));
        return new NaviAlertDialogBuilder(getContext())
                .setTitle(R.string.service_code)
                .setView(input)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onServiceCodeChanged(input.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails on attach rather than at the first click when the host takes no code.
        if (!(activity instanceof Listener)) {
            throw new IllegalStateException(activity.getClass().getSimpleName() + " must implement " + Listener.class.getCanonicalName());
        }
        listener = (Listener) activity;
    }

    public interface Listener {
        void onServiceCodeChanged(String serviceCode);
    }
}
