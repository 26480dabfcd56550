package com.welrira.ui.activity.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welrira.legacy.R;
import com.welrira.view.NaviAlertDialogBuilder;

/**
 * A titled message with an OK button. However it is closed, a host activity that is a Listener
 * is told, so a screen that only shows this dialog can finish.
 */
public final class MessageDialog extends BaseDialog {

    private static final String ARG_TITLE = "arg.title";
    private static final String ARG_MESSAGE = "arg.message";

    public static MessageDialog newInstance(String title, String message) {
        final MessageDialog dialog = new MessageDialog();
        final Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new NaviAlertDialogBuilder(getActivity())
            .setTitle(getArguments().getString(ARG_TITLE))
            .setMessage(getArguments().getString(ARG_MESSAGE))
            .setPositiveButton(R.string.ok, null)
            .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        final FragmentActivity activity = getActivity();
        if (activity instanceof Listener) {
            ((Listener) activity).onDismiss();
        }
    }

    public interface Listener {

        void onDismiss();
    }
}
