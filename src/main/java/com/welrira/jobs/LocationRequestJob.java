package com.welrira.jobs;

import com.welrira.model.storage.TypedBundle.BundleProvider;
import com.welrira.net.protocol.messages.AppUpdateRequest;
import com.welrira.net.protocol.objects.ClientConfig;
import com.welrira.net.protocol.objects.DeviceInfo;
import com.welrira.net.protocol.request.LocationQuery;

/**
 * Built on RemoteRequestJob rather than RequestJob; a reply other than AppUpdateRequest yields
 * null.
 */
public final class LocationRequestJob extends RemoteRequestJob<AppUpdateRequest> {

    public LocationRequestJob(ClientConfig clientConfig, String scope, String serverTimestamp) {
        super(new LocationQuery(clientConfig, scope, serverTimestamp), AppUpdateRequest.class);
    }

    public LocationRequestJob(ClientConfig clientConfig, DeviceInfo deviceInfo, BundleProvider settings) {
        super(new LocationQuery(clientConfig, deviceInfo, settings), AppUpdateRequest.class);
    }
}
