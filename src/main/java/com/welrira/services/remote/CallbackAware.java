package com.welrira.services.remote;

import com.welrira.services.notifications2.MessageListener;

/**
 * A source of server events that screens subscribe to while they are shown; null unsubscribes.
 */
public interface CallbackAware {

    void setListener(MessageListener listener);

    void setCallback(ServerEventListener callback);
}
