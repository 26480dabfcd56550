package com.welrira.jobs;

import com.welrira.exceptions.RemoteServiceException;
import com.welrira.services.core.SessionService;
import com.welrira.services.remote.RemoteSession;

import java.io.IOException;

public final class ServiceCallbackJob extends NetworkJob {

    private final SessionService service;

    public ServiceCallbackJob(SessionService service) {
        this.service = service;
    }

    @Override
    protected Object executeRemote(RemoteSession remoteSession)
            throws RemoteServiceException, IOException {
        // Resets user data over the given session; the job result is always null.
        service.resetUserData(remoteSession);
        return null;
    }
}
