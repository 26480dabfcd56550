package com.welrira.ui.activity.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.welrira.legacy.R;
import com.welrira.ui.activity.core.RegulatoryHelper;
import com.welrira.view.NaviAlertDialogBuilder;

/**
 * Message of a regulatory screen. With a question it asks Yes/No and reports POSITIVE or
 * NEGATIVE; without one it only has OK, which reports NEUTRAL. The answer goes to the host
 * activity, which must be a RegulatoryButtonListener.
 */
public final class RegulatoryDialogFactory extends BaseDialog {

    private static final String ARG_MESSAGE = "arg.message";
    private static final String ARG_QUESTION = "arg.question";

    private RegulatoryHelper.RegulatoryButtonListener listener;

    public static RegulatoryDialogFactory newInstance(String message, String question) {
        final RegulatoryDialogFactory dialog = new RegulatoryDialogFactory();
        final Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_QUESTION, question);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Not cancellable, so every close reports one button.
        setCancelable(false);
        final String message = getArguments().getString(ARG_MESSAGE);
        final String question = getArguments().getString(ARG_QUESTION);
        final NaviAlertDialogBuilder builder = new NaviAlertDialogBuilder(getActivity());
        builder.setTitle(R.string.information).setCancelable(false);
        if (question == null) {
            builder.setMessage(message)
                .setPositiveButton(R.string.ok, new ButtonClickListener(RegulatoryHelper.Button.NEUTRAL));
        } else {
            builder.setMessage(message + "\n\n" + question)
                .setPositiveButton(R.string.yes, new ButtonClickListener(RegulatoryHelper.Button.POSITIVE))
                .setNegativeButton(R.string.no, new ButtonClickListener(RegulatoryHelper.Button.NEGATIVE));
        }
        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement the listener, or the cast throws ClassCastException on
        // attach.
        this.listener = (RegulatoryHelper.RegulatoryButtonListener) activity;
    }

    private final class ButtonClickListener implements DialogInterface.OnClickListener {
        private final RegulatoryHelper.Button button;

        ButtonClickListener(RegulatoryHelper.Button button) {
            this.button = button;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            listener.onButtonClicked(button);
            dialog.dismiss();
        }
    }
}
