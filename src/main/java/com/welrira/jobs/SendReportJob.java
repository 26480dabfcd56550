package com.welrira.jobs;

import com.welrira.net.protocol.messages.MessageRequest;
import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.net.protocol.request.ReportQuery;
import com.welrira.services.WorkIndicator;

public final class SendReportJob extends RequestJob<MessageRequest> {

    public SendReportJob(int reportType, LocationInfoList limits, Boolean hasTraffic, Boolean hasMap, Boolean hasRAD, String lastRoads, Long lastUpdateTimestamp, String reportFlags) {
        // ReportQuery takes limits before reportType and lastRoads before hasMap, so its argument
        // order differs from this constructor's.
        super(new ReportQuery(limits, reportType, hasTraffic, lastRoads, hasMap, hasRAD, lastUpdateTimestamp, reportFlags), MessageRequest.class);
    }

    @Override
    public WorkIndicator.WorkType getWorkType() {
        return WorkIndicator.WorkType.SENDING_REPORT;
    }
}
