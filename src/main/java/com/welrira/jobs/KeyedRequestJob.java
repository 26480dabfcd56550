package com.welrira.jobs;

import com.welrira.net.protocol.messages.BareRequest131113;
import com.welrira.net.protocol.request.KeyQuery;

public final class KeyedRequestJob extends RequestJob<BareRequest131113> {
    /**
     * The same key that is sent in the KeyQuery, kept readable on the job.
     */
    public final String key;

    public KeyedRequestJob(String key) {
        super(new KeyQuery(key), BareRequest131113.class);
        this.key = key;
    }
}
