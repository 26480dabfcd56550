/*
 * Shows a server popup message with one button per answer and sends the chosen answer back through
 * the host CoreActivity. newInstance wraps the PopupMessage in a DataChunkParcelable argument.
 * onCreateDialog unwraps it, fills the linkified message view and maps each answer's buttonType to
 * a dialog button. A click first runs the answer's action, if it has one, and then reports the
 * message id and answer id to the server.
 */
package com.welrira.ui.activity.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.model.storage.StorageHolder;
import com.welrira.net.protocol.objects.PopupMessage;
import com.welrira.net.protocol.objects.PromptAnswer;
import com.welrira.ui.activity.core.CTRegulatoryActivity;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.menus.settings.MyProfileActivity;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.view.NaviAlertDialogBuilder;

@SuppressLint("InflateParams")
public final class PromptAnswerDialog extends BaseDialog {
    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        StorageHolder storage = DataChunkParcelable.fromBundle(this.getArguments(), "extra.message");
        final PopupMessage msg;
        if (storage != null) {
            msg = new PopupMessage(storage.getBundle());
        } else {
            msg = null;
        }
        // The dialog cannot be cancelled, so the popup closes only through one of its buttons.
        this.setCancelable(false);
        AlertDialog.Builder builder = new NaviAlertDialogBuilder(this.getActivity()).setTitle(R.string.message_from_service);
        View view = this.getActivity().getLayoutInflater().inflate(R.layout.linkified_dialog_content, null);
        DialogViews.setLinkifiedText((TextView) view.findViewById(R.id.dialog_message), msg.text);
        PromptAnswer[] answers = msg.answers;
        int count = answers.length;
        // A message with no answers gets a plain OK button that sends no response.
        if(count == 0) {
            builder.setNeutralButton(R.string.ok, null);
        } else {
            for(int i = 0; i < count; ++i) {
                final PromptAnswer answer = answers[i];
                String text = answer.label;
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        // A click that arrives while the activity is detached or not resumed is
                        // dropped: no action runs and no response is sent.
                        if(PromptAnswerDialog.this.getActivity() != null && ((CoreActivity)PromptAnswerDialog.this.getActivity()).getResumed()) {
                            PromptAnswer.PromptAction action = answer.action;
                            if(action != null) {
                                switch(action) {
                                    case SHOW_PROFILE:
                                        MyProfileActivity.start(PromptAnswerDialog.this.getActivity());
                                        break;
                                    case ENABLE_MY_CT:
                                        CTRegulatoryActivity.launchForResult(PromptAnswerDialog.this.getActivity(), 1024);
                                        break;
                                }
                            }
                            ((CoreActivity)PromptAnswerDialog.this.getActivity()).sendServerPopupResponse(msg.id, answer.id);
                        }

                    }
                };
                // Type 0 maps to positive, 1 to negative and 2 to neutral; any other value adds no
                // button. An AlertDialog holds one button per slot, so a later answer of the same
                // type replaces the earlier one.
                switch(answer.buttonType) {
                    case 0:
                        builder.setPositiveButton(text, listener);
                        break;
                    case 1:
                        builder.setNegativeButton(text, listener);
                        break;
                    case 2:
                        builder.setNeutralButton(text, listener);
                }
            }
        }

        return builder.setView(view).create();
    }

    /**
     * Stores the message under "extra.message", the key that onCreateDialog reads.
     */
    public static PromptAnswerDialog newInstance(final PopupMessage message) {
        PromptAnswerDialog pad = new PromptAnswerDialog();
        Bundle args = new Bundle();
        args.putParcelable("extra.message", DataChunkParcelable.fromBuilder(message));
        pad.setArguments(args);
        return pad;
    }
}
