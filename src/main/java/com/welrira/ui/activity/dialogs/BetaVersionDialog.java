/*
 * Non-cancelable information dialog with a single OK button that reports Button.POSITIVE to its
 * host activity and then dismisses itself. The host must implement BetaVersionDialogListener,
 * because onAttach casts the activity to it.
 */
package com.welrira.ui.activity.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.welrira.legacy.R;
import com.welrira.view.NaviAlertDialogBuilder;

public final class BetaVersionDialog extends BaseDialog {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both the fragment and the built dialog are non-cancelable, so back or an outside tap
        // cannot close it; only OK does.
        setCancelable(false);
        return new NaviAlertDialogBuilder(getActivity())
            .setMessage(R.string.beta_info)
            .setCancelable(false)
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.betaVersionDialogAction(BetaVersionDialog.Button.POSITIVE);
                    dialog.dismiss();
                }
            })
            .create();
    }

    private BetaVersionDialogListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException when the dialog is attached to an activity that does not
        // implement the listener.
        this.listener = (BetaVersionDialogListener) activity;
    }

    public interface BetaVersionDialogListener {

        void betaVersionDialogAction(Button button);
    }

    public enum Button {
        POSITIVE
    }
}
