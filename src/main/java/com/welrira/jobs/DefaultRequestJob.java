package com.welrira.jobs;

import com.welrira.net.protocol.messages.VariantMessageRequest;
import com.welrira.net.protocol.request.VariantQuery;

public final class DefaultRequestJob extends RequestJob<VariantMessageRequest> {
    public DefaultRequestJob() {
        // Takes no input; the query always carries byte 0.
        super(new VariantQuery((byte) 0), VariantMessageRequest.class);
    }
}
