package com.welrira.ui.activity.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.welrira.legacy.R;
import com.welrira.view.NaviAlertDialogBuilder;

/**
 * Tells the user how the move of the older app version's data ended. OK reports to the host
 * activity, which then goes on with the start flow.
 */
public final class LegacyMigrationDialog extends BaseDialog {

    private static final String ARG_STATUS = "arg.status";

    private LegacyMigrationDialogListener listener;

    public static LegacyMigrationDialog newInstance(boolean status) {
        final LegacyMigrationDialog dialog = new LegacyMigrationDialog();
        final Bundle args = new Bundle();
        args.putBoolean(ARG_STATUS, status);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Not cancellable, so the start flow goes on only through OK.
        setCancelable(false);
        final boolean status = getArguments().getBoolean(ARG_STATUS);
        return new NaviAlertDialogBuilder(getActivity())
            .setTitle(R.string.information)
            .setMessage(status ? R.string.legacy_migration_success : R.string.legacy_migration_failure)
            .setCancelable(false)
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.legacyMigrationDialogAction();
                    dialog.dismiss();
                }
            })
            .create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement the listener, or the cast throws ClassCastException on
        // attach.
        this.listener = (LegacyMigrationDialogListener) activity;
    }

    public interface LegacyMigrationDialogListener {

        void legacyMigrationDialogAction();
    }
}
