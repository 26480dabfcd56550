package com.welrira.ui.activity.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.welrira.legacy.R;
import com.welrira.ui.activity.core.RegulatoryHelper;
import com.welrira.view.NaviAlertDialogBuilder;

/**
 * Base of the EULA dialogs: the host activity gets the user's answer as a ShowEulaAction. The
 * dialog made by newInstance asks the question of a EULA (title and text) with Yes and No.
 */
public abstract class EulaDialogFactory extends BaseDialog {

    private static final String ARG_TITLE = "arg.title";
    private static final String ARG_MESSAGE = "arg.message";

    RegulatoryHelper.EulaListener listener;

    public static EulaDialogFactory newInstance(String title, String message) {
        final EulaDialogFactory dialog = new EulaQuestionDialog();
        final Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement the listener, or the cast throws ClassCastException on
        // attach.
        this.listener = (RegulatoryHelper.EulaListener) activity;
    }

    public static final class EulaQuestionDialog extends EulaDialogFactory {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            setCancelable(false);
            return new NaviAlertDialogBuilder(getActivity())
                .setTitle(getArguments().getString(ARG_TITLE))
                .setMessage(getArguments().getString(ARG_MESSAGE))
                .setCancelable(false)
                .setPositiveButton(R.string.yes, (dialog, which) -> listener.onEulaAction(RegulatoryHelper.ShowEulaAction.POSITIVE_CLICKED))
                .setNegativeButton(R.string.no, (dialog, which) -> listener.onEulaAction(RegulatoryHelper.ShowEulaAction.NEGATIVE_CLICKED))
                .create();
        }
    }
}
