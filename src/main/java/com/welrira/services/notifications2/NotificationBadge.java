package com.welrira.services.notifications2;

import com.welrira.net.protocol.objects.NaviMessage;
import com.welrira.net.protocol.objects.NaviMessageList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The server's navi messages held for the app, and how many of them are unread.
 */
public class NotificationBadge {

    private final List<NaviMessage> messages = new ArrayList<NaviMessage>();

    /**
     * Replaces the held messages with the list of the server's config reply.
     */
    public synchronized void setMessages(NaviMessageList list) {
        messages.clear();
        messages.addAll(list);
    }

    public synchronized void addMessages(Collection<NaviMessage> list) {
        messages.addAll(list);
    }

    /**
     * A message without a read flag counts as unread.
     */
    public synchronized int countUnread() {
        int count = 0;
        for (NaviMessage message : messages) {
            if (!Boolean.TRUE.equals(message.read)) count++;
        }
        return count;
    }
}
