/*
 * A list of NaviMessage entries that reads and writes itself as a bundle array under the key
 * "navi.messages". EMPTY is a shared list with no entries, and fromHolder builds a list from
 * stored data.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.utils.ArrayCollection;

public final class NaviMessageList extends ArrayCollection<NaviMessage> {

    public static final NaviMessageList EMPTY = new NaviMessageList();

    private NaviMessageList() {
        this(new NaviMessage[0]);
    }

    public NaviMessageList(NaviMessage[] messages) {
        super(messages);
    }

    public NaviMessageList(TypedBundle bundle) {
        this(parseMessages(bundle.getBundleArray("navi.messages")));
    }

    /**
     * The array must not be null; each bundle becomes one NaviMessage at the same index.
     */
    private static NaviMessage[] parseMessages(TypedBundle[] data) {
        NaviMessage[] messages = new NaviMessage[data.length];
        for (int i = 0; i < messages.length; ++i)
            messages[i] = new NaviMessage(data[i]);

        return messages;
    }

    /**
     * A null holder gives null rather than EMPTY.
     */
    public static NaviMessageList fromHolder(StorageHolder sh) {
        return sh != null ? new NaviMessageList(sh.getBundle()) : null;
    }

    /**
     * Uses the same "navi.messages" key the bundle constructor reads.
     */
    @Override
    public final TypedBundle toBundle() {
        return putInto(new TypedBundle(), "navi.messages");
    }
}
