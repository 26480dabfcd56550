/*
 * Shows a server-provided information message with one OK button, which passes an optional action
 * code and an info URL to the host's response handler. newInstance writes the arguments. onAttach
 * checks that the host implements ServiceCodeActions.ServiceCodeHost and takes its handler.
 * onCreateDialog reads the arguments back into a dialog that cannot be cancelled.
 */
package com.welrira.ui.activity.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.welrira.legacy.R;
import com.welrira.ui.activity.menus.settings.ServiceCodeActions;
import com.welrira.view.NaviAlertDialogBuilder;

public class ServiceCodeDialog extends BaseDialog {

    private ActionListener callback;

    public static ServiceCodeDialog newInstance(String message, Integer action, String infoUrl) {
        Bundle args = new Bundle();
        ServiceCodeDialog dialog = new ServiceCodeDialog();
        args.putString("arg.message", message);
        // The action is stored only when it is non-null, so a missing key is what records null;
        // onCreateDialog checks for the key rather than reading a default of 0.
        if (action != null) {
            args.putInt("arg.action", action);
        }
        args.putString("arg.info.url", infoUrl);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final String message = getArguments().getString("arg.message");
        final String infoUrl = getArguments().getString("arg.info.url");
        // For example, newInstance("text", null, url) writes no action key, so the OK click passes
        // null; with an action of 3 it passes 3.
        final Integer action = getArguments().containsKey("arg.action") ? Integer.valueOf(getArguments().getInt("arg.action")) : null;
        // Cancelling is turned off on both the fragment and the dialog, so the dialog closes only
        // through OK.
        this.setCancelable(false);
        return new NaviAlertDialogBuilder(getContext())
                .setTitle(R.string.information)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onActionSelected(action, infoUrl);
                    }
                })
                .setCancelable(false)
                .create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to any other activity throws IllegalStateException with a message naming both
        // types.
        if (!(activity instanceof ServiceCodeActions.ServiceCodeHost)) {
            throw new IllegalStateException(
                    String.format("%s cannot be attached to activity that does not implement %s interface",
                            ServiceCodeDialog.class.getSimpleName(), ServiceCodeActions.ServiceCodeHost.class.getCanonicalName()));
        }
        callback = ((ServiceCodeActions.ServiceCodeHost) activity).getResponseHandler();
    }

    public interface ActionListener {
        void onActionSelected(Integer action, String infoUrl);
    }
}
