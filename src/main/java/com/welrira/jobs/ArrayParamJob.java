package com.welrira.jobs;

import com.welrira.net.protocol.messages.ConsentsRequest;
import com.welrira.net.protocol.objects.Notice;
import com.welrira.net.protocol.request.ConsentsQuery;

public final class ArrayParamJob extends RequestJob<ConsentsRequest> {

    public final boolean hasEntries;

    public ArrayParamJob(Notice[] entries) {
        super(new ConsentsQuery(entries), ConsentsRequest.class);
        // False only for a null array; an empty array still counts as having entries.
        this.hasEntries = entries != null;
    }
}
