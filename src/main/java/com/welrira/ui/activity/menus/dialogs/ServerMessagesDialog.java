package com.welrira.ui.activity.menus.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.NaviMessage;
import com.welrira.services.notifications2.NotificationBadge;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.menus.ServerMessagesActivity;
import com.welrira.ui.activity.dialogs.BaseDialog;
import com.welrira.view.NaviAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells of the server messages that arrived unread (title, or the text when there is no title);
 * Show opens the messages screen, where each is read.
 */
public final class ServerMessagesDialog extends BaseDialog {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<String> texts = new ArrayList<String>();
        final NotificationBadge badge = ((CoreActivity) getActivity()).getServerMessagesManager();
        if (badge != null) {
            for (NaviMessage message : badge.getUnread()) {
                texts.add(TextUtils.isEmpty(message.title) ? message.content : message.title);
            }
        }
        return new NaviAlertDialogBuilder(getActivity())
                .setTitle(R.string.server_messages_title)
                .setMessage(TextUtils.join("\n\n", texts))
                .setPositiveButton(R.string.show, (dialog, which) -> startActivity(new Intent(getActivity(), ServerMessagesActivity.class)))
                .setNegativeButton(R.string.close, null)
                .create();
    }
}
