package com.welrira.jobs;

import com.welrira.net.protocol.messages.UpdateCheckRequest;
import com.welrira.net.protocol.objects.ClientConfig;
import com.welrira.net.protocol.request.UpdateCheckQuery;

/**
 * Sends the client config as an UpdateCheckQuery; non-UpdateCheckRequest replies give null.
 */
public final class ProfileRequestJob extends RequestJob<UpdateCheckRequest> {

    public ProfileRequestJob(ClientConfig clientConfig) {
        super(new UpdateCheckQuery(clientConfig), UpdateCheckRequest.class);
    }
}
