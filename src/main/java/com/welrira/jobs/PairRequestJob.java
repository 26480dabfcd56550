package com.welrira.jobs;

import com.welrira.net.protocol.messages.DetailsRequest;
import com.welrira.net.protocol.objects.PlaceDescriptor;
import com.welrira.net.protocol.objects.PlaceDescriptorList;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.request.DetailsQueryRequest;

public final class PairRequestJob extends RequestJob<DetailsRequest> {
	/**
	 * Sends a details query for one place, with the place and its revision digest wrapped into a
	 * one-entry list.
	 */
	public PairRequestJob(PlaceDescriptor serviceDescriptor, RevisionDigest serviceRevisionDigest) {
		super(new DetailsQueryRequest(new PlaceDescriptorList(serviceDescriptor, serviceRevisionDigest)), DetailsRequest.class);
	}
}
