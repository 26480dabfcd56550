package com.welrira.jobs;

import com.welrira.exceptions.RemoteServiceException;
import com.welrira.services.remote.RemoteSession;

import java.io.IOException;

public interface JobCallback {

    /**
     * May throw RemoteServiceException or IOException, so callers of perform must handle both.
     */
    void perform(RemoteSession remoteSession) throws RemoteServiceException, IOException;
}
