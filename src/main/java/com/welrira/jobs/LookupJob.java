package com.welrira.jobs;

import com.welrira.net.protocol.messages.ConfigRequest;
import com.welrira.net.protocol.request.ConfigQuery;

public final class LookupJob extends RequestJob<ConfigRequest> {

    public LookupJob(String code) {
        // Sends code as a ConfigQuery; other reply types give null.
        super(new ConfigQuery(code), ConfigRequest.class);
    }
}
