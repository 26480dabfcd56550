package com.welrira.jobs;

import com.welrira.net.protocol.messages.ListRequest;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.request.SessionQuery;

/**
 * The shorter constructors default forcePack to false, apiSignIn to false and forceTwoAuthSteps to
 * 0 before building the SessionQuery.
 */
public final class SessionRequestJob extends RequestJob<ListRequest> {

    public SessionRequestJob(PointDeclaration desiredLinkCode) {
        this(desiredLinkCode, false);
    }

    public SessionRequestJob(PointDeclaration desiredLinkCode, boolean forcePack) {
        this(desiredLinkCode, forcePack, false, 0);
    }

    public SessionRequestJob(PointDeclaration desiredLinkCode, boolean forcePack, boolean apiSignIn, int forceTwoAuthSteps) {
        super(new SessionQuery(desiredLinkCode, forcePack, apiSignIn, forceTwoAuthSteps), ListRequest.class);
    }
}
