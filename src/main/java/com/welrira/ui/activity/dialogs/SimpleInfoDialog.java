/*
 * Shows a title and text from its arguments with an OK button, and tells the host's
 * DialogCallback, if the host has one, that the dialog was closed. OK and cancel both call
 * notifyListener, which sends SettingsDialogHelper.DIALOG_SIMPLE_INFO with a null payload.
 */
package com.welrira.ui.activity.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.ui.activity.menus.SettingsDialogHelper;
import com.welrira.ui.activity.menus.settings.DialogCallback;
import com.welrira.view.NaviAlertDialogBuilder;

public final class SimpleInfoDialog extends BaseDialog {

    private TextView infoText;
    /**
     * Null when the host does not implement DialogCallback; notifyListener then does nothing.
     */
    private DialogCallback listener;

    @SuppressLint("InflateParams")
    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final NaviAlertDialogBuilder builder = new NaviAlertDialogBuilder(this.getActivity());
        final View view = this.getActivity().getLayoutInflater().inflate(R.layout.simple_info_dialog, null);
        builder.setView(view);
        builder.setTitle(getArguments().getString("info.title_param"));
        infoText = (TextView) view.findViewById(R.id.info_tv);
        infoText.setText(getArguments().getString("info.text_param"));
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                notifyListener();
            }
        });
        return builder.create();
    }

    public static SimpleInfoDialog newInstance(String title, String text) {
        SimpleInfoDialog d = new SimpleInfoDialog();
        Bundle args = new Bundle();
        args.putString("info.title_param", title);
        args.putString("info.text_param", text);
        d.setArguments(args);
        return d;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.handle(SettingsDialogHelper.DIALOG_SIMPLE_INFO, null);
        }
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Notifies before the fragment's own cancel handling, so a cancel is reported in the same
        // way as OK.
        notifyListener();
        super.onCancel(dialog);
    }

    @Override
    public final void onAttach(Activity activity) {
        // Using an instanceof check instead of a cast lets any activity host this dialog.
        if (activity instanceof DialogCallback) {
            listener = (DialogCallback) activity;
        }
        super.onAttach(activity);
    }
}
