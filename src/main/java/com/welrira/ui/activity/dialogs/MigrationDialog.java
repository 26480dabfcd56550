package com.welrira.ui.activity.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.welrira.legacy.R;
import com.welrira.view.NaviAlertDialogBuilder;

/**
 * Shown during operator registration when the server reported (error 44) that the account was
 * moved from the older app. OK reports to the host activity, which then goes on registering.
 */
public final class MigrationDialog extends BaseDialog {

    private Listener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Not cancellable, so registration goes on only through OK.
        setCancelable(false);
        return new NaviAlertDialogBuilder(getActivity())
            .setTitle(R.string.information)
            .setMessage(R.string.oi_migration)
            .setCancelable(false)
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onMigrationAccepted();
                    dialog.dismiss();
                }
            })
            .create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement the listener.
        this.listener = (Listener) activity;
    }

    public interface Listener {

        void onMigrationAccepted();
    }
}
