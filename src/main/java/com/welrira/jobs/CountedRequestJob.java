package com.welrira.jobs;

import com.welrira.net.protocol.messages.UserProfileResponse;
import com.welrira.net.protocol.request.UserProfileQuery;

public final class CountedRequestJob extends RequestJob<UserProfileResponse> {

    /**
     * Not sent to the server; only serverTimeKey and limit go into the query.
     */
    public final int count;

    public CountedRequestJob(String serverTimeKey, Integer limit, int count) {
        super(new UserProfileQuery(serverTimeKey, limit), UserProfileResponse.class);
        this.count = count;
    }
}
