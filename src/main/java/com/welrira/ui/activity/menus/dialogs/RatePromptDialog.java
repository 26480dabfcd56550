package com.welrira.ui.activity.menus.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.welrira.legacy.R;
import com.welrira.ui.activity.dialogs.BaseDialog;
import com.welrira.view.NaviAlertDialogBuilder;

/**
 * Asks the user to rate the app: rate now, later (also on back) or never. The host activity
 * decides what each answer does.
 */
public final class RatePromptDialog extends BaseDialog {

    private RatePromptListener listener;

    public static RatePromptDialog newInstance() {
        return new RatePromptDialog();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.listener = (RatePromptListener) activity;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new NaviAlertDialogBuilder(getActivity())
                .setTitle(R.string.rate_prompt_title)
                .setMessage(R.string.rate_prompt_message)
                .setPositiveButton(R.string.rate_prompt_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRatingAccepted();
                    }
                })
                .setNeutralButton(R.string.rate_prompt_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .setNegativeButton(R.string.rate_prompt_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRatingDeclined();
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back counts as "later".
        listener.onCancel();
    }

    public interface RatePromptListener {
        void onRatingAccepted();

        void onCancel();

        void onRatingDeclined();
    }
}
