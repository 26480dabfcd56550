package com.welrira.jobs;

import com.welrira.net.protocol.messages.ThanksResponse;
import com.welrira.net.protocol.request.ThanksQuery;

public final class PagedIndexJob extends RequestJob<ThanksResponse> {
    /**
     * Boxed, so a null page is passed through to ThanksQuery unchanged.
     */
    public final Integer pageIndex;

    public PagedIndexJob(Integer page) {
        super(new ThanksQuery(page), ThanksResponse.class);
        this.pageIndex = page;
    }
}
