package com.welrira.jobs;

import com.welrira.net.protocol.messages.RankingRequest;
import com.welrira.net.protocol.request.RankingQuery;

public final class RangeRequestJob extends RequestJob<RankingRequest> {

    public final int total;
    public final int start;
    public final int end;
    public final int step;
    public final String label;

    public RangeRequestJob(int total, int start, int end, int step, String label, String path) {
        // Only start, end, label and path go into the query; total and step are kept on the job
        // only, and path is not stored.
        super(new RankingQuery(start, end, label, path), RankingRequest.class);
        this.total = total;
        this.start = start;
        this.end = end;
        this.step = step;
        this.label = label;
    }
}
