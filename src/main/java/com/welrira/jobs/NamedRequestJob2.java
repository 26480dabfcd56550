package com.welrira.jobs;

import com.welrira.net.protocol.messages.PopupRequest;
import com.welrira.net.protocol.request.ScopeQuery;

/**
 * Sends the scope as a ScopeQuery; a reply that is not a PopupRequest yields null.
 */
public final class NamedRequestJob2 extends RequestJob<PopupRequest> {

    public NamedRequestJob2(String scope) {
        super(new ScopeQuery(scope), PopupRequest.class);
    }
}
