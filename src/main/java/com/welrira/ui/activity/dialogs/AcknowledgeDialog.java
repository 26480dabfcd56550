/*
 * Shows a title, a linkified message and an optional acknowledgement checkbox, and reports the
 * user's choice to the host activity through AcknowledgeListener. newInstance packs six strings
 * into the arguments. onAttach takes the activity as the listener, and onCreateDialog reads the
 * arguments back and builds the dialog. Acceptance is reported only from the positive button, and
 * only once a visible checkbox is ticked; the negative button and cancelling report a decline.
 */
package com.welrira.ui.activity.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.welrira.legacy.R;
import com.welrira.utils.FormatUtils;
import com.welrira.view.LinkifiedCheckbox;
import com.welrira.view.NaviAlertDialogBuilder;

public final class AcknowledgeDialog extends BaseDialog {
    /**
     * Set in onAttach from the host activity; the positive, negative and cancel paths all call it.
     */
    private AcknowledgeListener callback;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with ClassCastException if the host activity does not implement
        // AcknowledgeListener.
        callback = (AcknowledgeListener) activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        callback.onDeclined();
    }

    @Nullable
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final String title = getArguments().getString("extra.title");
        final String message = getArguments().getString("extra.message");
        final String ackPrompt = getArguments().getString("extra.checkbox.prompt");
        final String ackHint = getArguments().getString("extra.checkbox.hint");
        final String positiveButton = getArguments().getString("extra.positive.btn");
        final String negativeButton = getArguments().getString("extra.negative.btn");

        final NaviAlertDialogBuilder builder = new NaviAlertDialogBuilder(getActivity());
        Activity activity = getActivity();
        boolean hasPrompt = FormatUtils.isNotBlank(ackPrompt);
        View view = activity.getLayoutInflater().inflate(R.layout.linkified_dialog_content_with_checkbox, null);
        TextView messageView = (TextView) view.findViewById(R.id.dialog_message);
        LinkifiedCheckbox promptCheckbox = (LinkifiedCheckbox) view.findViewById(R.id.ack_checkbox);
        // A null prompt leaves the layout's own text in place; the blank check below hides the
        // checkbox in that case anyway.
        if (ackPrompt != null) {
            promptCheckbox.setText(ackPrompt);
        }
        // the checkbox is only shown when there is a prompt to acknowledge
        promptCheckbox.setVisibility(hasPrompt && FormatUtils.isNotBlank(ackPrompt) ? View.VISIBLE : View.GONE);
        DialogViews.setLinkifiedText(messageView, message);
        final CheckBox ackCheckBox = (CheckBox) view.findViewById(R.id.ack_checkbox);
        // The positive button gets a null listener here; its real handler is attached after show,
        // so that a failed check can keep the dialog open.
        builder
                .setTitle(title)
                .setView(view)
                .setPositiveButton(positiveButton, null);
        // A null or blank negative label leaves no decline button, so cancelling is then the only
        // way to decline.
        if (FormatUtils.isNotBlank(negativeButton)) {
            builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    callback.onDeclined();
                }
            });
        }
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                callback.onDeclined();
            }
        });
        // getButton returns a button only once the dialog has been shown, so show must come before
        // the listener below is attached.
        final AlertDialog dialog = builder.show();
        // Taps outside the dialog do not cancel it, so a stray tap does not report a decline.
        dialog.setCanceledOnTouchOutside(false);
        // Replacing the button's click listener bypasses AlertDialog's automatic dismiss, so the
        // handler dismisses only after the check passes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks only when the checkbox is shown and unticked; with no prompt the checkbox
                // is gone and the click accepts at once. The caller's hint is used if it is
                // non-blank, otherwise the default string resource.
                if (!ackCheckBox.isChecked() && ackCheckBox.getVisibility() == View.VISIBLE) {
                    final String text = FormatUtils.isNotBlank(ackHint) ? ackHint :
                            getActivity().getString(R.string.ack_not_checked_prompt);
                    Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
                    return;
                }
                dialog.dismiss();
                callback.onAccepted();
            }
        });
        return dialog;
    }

    /**
     * The keys written here must match those read in onCreateDialog. Any argument may be null, and
     * a blank prompt or negative label drops the checkbox or the button.
     */
    public static AcknowledgeDialog newInstance(
            String title,
            String message,
            String ackPrompt,
            String ackNotCheckedHint,
            String positiveButton,
            String negativeButton) {
        AcknowledgeDialog dialog = new AcknowledgeDialog();
        Bundle args = new Bundle();
        args.putString("extra.title", title);
        args.putString("extra.message", message);
        args.putString("extra.checkbox.prompt", ackPrompt);
        args.putString("extra.checkbox.hint", ackNotCheckedHint);
        args.putString("extra.positive.btn", positiveButton);
        args.putString("extra.negative.btn", negativeButton);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Implemented by the host activity. onAccepted follows a positive click that passes the check;
     * onDeclined follows the negative button or a cancel.
     */
    public interface AcknowledgeListener {
        void onAccepted();

        void onDeclined();
    }
}
