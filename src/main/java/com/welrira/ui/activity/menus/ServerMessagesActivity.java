package com.welrira.ui.activity.menus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.NaviMessage;
import com.welrira.services.context.ContextService;
import com.welrira.services.notifications2.NotificationBadge;
import com.welrira.ui.activity.core.ListScreenActivity;
import com.welrira.ui.activity.core.SimpleWebViewActivity;
import com.welrira.ui.utils.items.ListItem;
import com.welrira.view.NaviAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's messages that are still unread, one row each (title, or the text without a title,
 * and the date). A tap shows the message and marks it read; a message with a link offers to open
 * it. Started with a message id (from a push notification), that message is shown at once.
 */
public class ServerMessagesActivity extends ListScreenActivity {
    static final String EXTRA_MESSAGE_ID = "extra.message.id";

    private List<ListItem> items;

    public static Intent createIntent(Context context, long messageId) {
        return new Intent(context, ServerMessagesActivity.class).putExtra(EXTRA_MESSAGE_ID, messageId);
    }

    @Override
    public final List<ListItem> createListItems(ContextService serviceContext) {
        items = new ArrayList<ListItem>();
        NotificationBadge badge = getServerMessagesManager();
        if (badge != null) {
            for (final NaviMessage message : badge.getUnread()) {
                String title = TextUtils.isEmpty(message.title) ? message.content : message.title;
                String date = message.date != null ? DateFormat.getDateFormat(this).format(message.getDate()) : null;
                items.add(new ListItem(title, date, new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        showMessage(message);
                    }
                }));
            }
        }
        // Without messages the list shows the "no messages" row.
        if (items.isEmpty()) {
            items.add(new ListItem());
        }
        return items;
    }

    @Override
    protected void onServiceBound(boolean bound, ContextService service) {
        super.onServiceBound(bound, service);
        long messageId = getIntent().getLongExtra(EXTRA_MESSAGE_ID, -1L);
        NotificationBadge badge = getServerMessagesManager();
        if (messageId != -1L && badge != null) {
            // Shown once: the id is dropped so a rebind does not show it again.
            getIntent().removeExtra(EXTRA_MESSAGE_ID);
            for (NaviMessage message : badge.getUnread()) {
                if (message.messageId != null && message.messageId.longValue() == messageId) {
                    showMessage(message);
                    break;
                }
            }
        }
    }

    final void showMessage(final NaviMessage message) {
        message.read = Boolean.TRUE;
        NaviAlertDialogBuilder builder = new NaviAlertDialogBuilder(this);
        builder.setTitle(TextUtils.isEmpty(message.title) ? getString(R.string.server_messages_title) : message.title)
                .setMessage(message.content);
        if (!TextUtils.isEmpty(message.url)) {
            builder.setPositiveButton(R.string.show, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    SimpleWebViewActivity.start(ServerMessagesActivity.this, message.url);
                }
            });
            builder.setNegativeButton(R.string.close, null);
        } else {
            builder.setPositiveButton(R.string.ok, null);
        }
        builder.show();
    }

    @Override
    public boolean shouldLoadOnBind() {
        return true;
    }

    @Override
    protected final void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        ListItem item = items.get(position);
        if (item.enabled) {
            item.performClick(view);
        }
    }

    @Override
    public final int getCaption() {
        return R.string.message_menu_title;
    }
}
