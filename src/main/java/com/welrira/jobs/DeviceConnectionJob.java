package com.welrira.jobs;

import com.welrira.net.protocol.messages.NoticeRequest;
import com.welrira.net.protocol.objects.ClientConnectionType;
import com.welrira.net.protocol.objects.ServicePackage;
import com.welrira.net.protocol.request.ServiceConnectionQuery;

public final class DeviceConnectionJob extends RequestJob<NoticeRequest> {
    public final ServicePackage device;

    public DeviceConnectionJob(ServicePackage device, ClientConnectionType clientConnectionType) {
        // device must be non-null, since its id is read while building the query; a null
        // device throws NullPointerException.
        super(new ServiceConnectionQuery(device.id, clientConnectionType), NoticeRequest.class);
        this.device = device;
    }
}
