package com.welrira.services.notifications2;

import android.os.Handler;
import android.os.Looper;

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

    private NotificationObserver observer;

    /**
     * The observer is told when messages arrive while it is set; null removes it.
     */
    public synchronized void setObserver(NotificationObserver observer) {
        this.observer = observer;
    }

    /**
     * Replaces the held messages with the list of the server's config reply.
     */
    public synchronized void setMessages(NaviMessageList list) {
        messages.clear();
        messages.addAll(list);
        notifyObserver();
    }

    public synchronized void addMessages(Collection<NaviMessage> list) {
        messages.addAll(list);
        notifyObserver();
    }

    /**
     * The messages that have no read flag yet, in the order they arrived.
     */
    public synchronized List<NaviMessage> getUnread() {
        final List<NaviMessage> unread = new ArrayList<NaviMessage>();
        for (NaviMessage message : messages) {
            if (!Boolean.TRUE.equals(message.read)) unread.add(message);
        }
        return unread;
    }

    /**
     * Messages arrive on the network threads; the observer (a screen) is told on the main thread.
     */
    private void notifyObserver() {
        final NotificationObserver target = observer;
        if (target != null && countUnread() > 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onServerMessagesAvailable();
                }
            });
        }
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
