package com.welrira.jobs;

import com.welrira.net.protocol.messages.NicknameCheckRequest;
import com.welrira.net.protocol.objects.ClientConfig;
import com.welrira.net.protocol.request.NicknameCheckQuery;

public final class FilteredRequestJob extends RemoteRequestJob<NicknameCheckRequest> {

    private final KeyFilter filter;
    public final String lookupKey;

    public FilteredRequestJob(String lookup, String packageName, ClientConfig clientConfig, KeyFilter filter) {
        this(new NicknameCheckQuery(clientConfig, lookup, packageName), filter);
    }

    private FilteredRequestJob(NicknameCheckQuery protocol, KeyFilter filter) {
        super(protocol, NicknameCheckRequest.class);
        // The key is read from the built query, so the filter sees exactly what will be sent.
        this.lookupKey = protocol.getLookupKey();
        this.filter = filter;
    }

    public interface KeyFilter {

        boolean matches(String key);
    }

    @Override
    public boolean shouldRun() {
        // A null filter always lets the job run; otherwise it runs only when the filter matches
        // lookupKey.
        return this.filter == null || this.filter.matches(this.lookupKey);
    }
}
