package com.welrira.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.services.notifications2.NotificationObserver;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.controller.SliderMenuAction;
import com.welrira.ui.controller.SliderMenuListener;

/**
 * The slider menu's server-messages row. It shows how many messages are unread and tells the menu
 * whether any are, so that the toolbar icon shows it too. As the message badge's observer it
 * recounts when messages arrive and passes the news on to its screen when that screen observes
 * them too (the home menu shows them in a dialog).
 */
public final class ServerMessagesItem extends SliderMenuItem implements NotificationObserver {
    private final SliderMenuListener listener;
    private int unreadCount;
    private TextView badge;

    public ServerMessagesItem(Context context, SliderMenuListener listener, SliderMenuAction action) {
        super(context, action);
        this.listener = listener;
    }

    public final int getUnreadCount() {
        return unreadCount;
    }

    public final void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
        showCount();
        listener.updateNotifyIcon(unreadCount > 0);
    }

    @Override
    public final void bindView(View view) {
        super.bindView(view);
        badge = (TextView) view.findViewById(R.id.menu_item_badge);
        showCount();
    }

    private void showCount() {
        if (badge != null) {
            badge.setText(Integer.toString(unreadCount));
            badge.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void onServerMessagesAvailable() {
        if (context instanceof CoreActivity && ((CoreActivity) context).getServerMessagesManager() != null) {
            setUnreadCount(((CoreActivity) context).getServerMessagesManager().countUnread());
        }
        if (context instanceof NotificationObserver) {
            ((NotificationObserver) context).onServerMessagesAvailable();
        }
    }
}
