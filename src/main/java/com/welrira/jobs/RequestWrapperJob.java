package com.welrira.jobs;

import com.welrira.net.protocol.messages.BareRequest131144;
import com.welrira.net.protocol.request.DeviceRegistrationRequest;

/**
 * The request is sent as given; a null request throws NullPointerException when the job is built.
 */
public class RequestWrapperJob extends RemoteRequestJob<BareRequest131144> {
    public RequestWrapperJob(DeviceRegistrationRequest request) {
        super(request, BareRequest131144.class);
    }
}
