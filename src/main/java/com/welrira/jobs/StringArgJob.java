package com.welrira.jobs;

import com.welrira.net.protocol.messages.RewardRequest;
import com.welrira.net.protocol.request.RewardQuery;

public final class StringArgJob extends RequestJob<RewardRequest> {

    public StringArgJob(String lookupKey) {
        // Sends lookupKey as a RewardQuery; other reply types give null.
        super(new RewardQuery(lookupKey), RewardRequest.class);
    }
}
