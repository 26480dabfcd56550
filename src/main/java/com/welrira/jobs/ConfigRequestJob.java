package com.welrira.jobs;

import com.welrira.net.protocol.messages.SelectionResponse;
import com.welrira.net.protocol.objects.VoiceInfo;
import com.welrira.net.protocol.request.SelectionQuery;

public final class ConfigRequestJob extends RequestJob<SelectionResponse> {

    public final VoiceInfo config;

    public ConfigRequestJob(VoiceInfo config) {
        // config must be non-null, since its id is read while building the query.
        super(new SelectionQuery(config.id), SelectionResponse.class);
        this.config = config;
    }
}
