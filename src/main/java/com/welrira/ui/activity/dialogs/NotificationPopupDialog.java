package com.welrira.ui.activity.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.welrira.legacy.R;
import com.welrira.utils.FormatUtils;
import com.welrira.view.NaviAlertDialogBuilder;

/**
 * The text of a push notification shown on the main menu. When the notification names a screen,
 * "show" hands its intent to the host, if some activity can open it.
 */
public final class NotificationPopupDialog extends BaseDialog {

    private static final String ARG_MESSAGE = "arg.message";

    private static final String ARG_INTENT = "arg.intent";

    private Listener listener;

    public static NotificationPopupDialog newInstance(String message, Intent screenIntent) {
        final NotificationPopupDialog dialog = new NotificationPopupDialog();
        final Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putParcelable(ARG_INTENT, screenIntent);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.listener = (Listener) activity;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String message = getArguments().getString(ARG_MESSAGE);
        final Intent intent = getArguments().getParcelable(ARG_INTENT);
        final NaviAlertDialogBuilder builder = new NaviAlertDialogBuilder(getActivity());
        builder.setMessage(FormatUtils.fromHtml(message));
        if (intent != null && intent.resolveActivity(getActivity().getPackageManager()) != null) {
            builder.setPositiveButton(R.string.show, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.canResolveIntent(intent);
                }
            });
            builder.setNegativeButton(R.string.close, null);
        } else {
            builder.setPositiveButton(R.string.ok, null);
        }
        return builder.create();
    }

    public interface Listener {
        void canResolveIntent(Intent intent);
    }
}
