package com.welrira.jobs;

import com.welrira.net.protocol.messages.PromptRequest;
import com.welrira.net.protocol.request.PromptQuery;

public final class EmptyRequestJob2 extends RequestJob<PromptRequest> {
    public EmptyRequestJob2() {
        // PromptQuery takes no arguments; the reply is cast to PromptRequest or null.
        super(new PromptQuery(), PromptRequest.class);
    }
}
