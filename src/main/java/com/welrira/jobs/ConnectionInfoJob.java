package com.welrira.jobs;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.messages.ProfileRequest;
import com.welrira.net.protocol.request.UpdateProfileRequest;

public final class ConnectionInfoJob extends RequestJob<ProfileRequest> {

    public ConnectionInfoJob() {
        this((byte) 0);
    }

    /**
     * This private overload lets the no-arg constructor send UpdateProfileRequest(null) with no cancel
     * listener.
     */
    private ConnectionInfoJob(byte x) {
        this(new UpdateProfileRequest(null), null);
    }

    public ConnectionInfoJob(BaseResponse baseResponse, CancelListener callback) {
        super(baseResponse, ProfileRequest.class, callback);
    }
}
