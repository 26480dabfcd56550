package com.welrira.jobs;

import com.welrira.net.protocol.messages.MmMessageRequest;
import com.welrira.net.protocol.request.CredentialsQuery;

public final class CredentialsJob extends RequestJob<MmMessageRequest> {

    public CredentialsJob(String secretToRemove, Boolean withRefreshToken) {
        super(new CredentialsQuery(secretToRemove, withRefreshToken), MmMessageRequest.class);
    }

    /**
     * The overloads differ only in the second parameter type, so a bare null second argument is
     * ambiguous and needs a cast.
     */
    public CredentialsJob(String serviceId, String clientId) {
        super(new CredentialsQuery(serviceId, null, clientId), MmMessageRequest.class);
    }
}
