package com.welrira.jobs;

import com.welrira.net.protocol.messages.BareRequest131102;
import com.welrira.net.protocol.request.IndexQuery;

public final class IndexedRequestJob extends RequestJob<BareRequest131102> {

    public IndexedRequestJob(int linkCode, CancelListener listener) {
        // The listener is handed on to NetworkJob; the reply is cast to BareRequest131102 or null.
        super(new IndexQuery(linkCode), BareRequest131102.class, listener);
    }
}
