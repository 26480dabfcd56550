package com.welrira.jobs;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.net.protocol.messages.TwrtMessagesRequest;
import com.welrira.net.protocol.request.OwnedDataQuery;

public final class OwnedDataModelJob extends RequestJob<TwrtMessagesRequest> {

    private final Long ownerId;
    private final GeoPoint dataModel;

    public OwnedDataModelJob(Long ownerId, GridPoint dataModel) {
        // ownerId is boxed and may be null; it is passed to OwnedDataQuery as given, together with
        // the point.
        super(new OwnedDataQuery(ownerId, dataModel), TwrtMessagesRequest.class);
        this.ownerId = ownerId;
        this.dataModel = dataModel;
    }
}
