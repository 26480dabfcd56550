/*
 * Holds a received message (sender, text and time received) and converts it to and from a
 * TypedBundle. The receive time is stored as epoch milliseconds under "received" and rebuilt as a
 * Date when read, so a message survives a round trip through storage. equals and hashCode use all
 * three fields, so equal messages hash alike.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;
import java.util.Date;

public final class MessageInfo implements BundleProvider {

    public final String sender;

    private final String text;

    private final Date received;

    /**
     * The long under "received" is taken as milliseconds since the epoch and wrapped in a new
     * Date.
     */
    public MessageInfo(TypedBundle bundle) {
        sender = bundle.getString("sender");
        text = bundle.getString("text");
        received = new Date(bundle.getLong("received"));
    }

    /**
     * Writes received back as getTime() milliseconds, the same form the constructor reads.
     */
    @Override
    public final TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        bundle.put("sender", sender);
        bundle.put("text", text);
        bundle.put("received", received.getTime());

        return bundle;
    }

    /**
     * Uses the same three fields as equals; Date hashes by its millisecond value, so two messages
     * received at the same instant hash alike.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((received == null) ? 0 : received.hashCode());
        result = prime * result + ((sender == null) ? 0 : sender.hashCode());
        result = prime * result + ((text == null) ? 0 : text.hashCode());
        return result;
    }

    /**
     * Null-tolerant comparison of received, sender and text in that order; the first difference
     * returns false.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MessageInfo other = (MessageInfo) obj;
        if (received == null) {
            if (other.received != null)
                return false;
        } else if (!received.equals(other.received))
            return false;
        if (sender == null) {
            if (other.sender != null)
                return false;
        } else if (!sender.equals(other.sender))
            return false;
        if (text == null) {
            if (other.text != null)
                return false;
        } else if (!text.equals(other.text))
            return false;
        return true;
    }

    @Override
    public final String toString() {
        return "MessageInfo [sender=" + sender + ", text=" + text + ", received=" + received + "]";
    }

}
