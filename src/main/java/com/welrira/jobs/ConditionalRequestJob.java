package com.welrira.jobs;

import com.welrira.net.protocol.messages.PlaceQueryResponse;
import com.welrira.net.protocol.objects.ConcreteQuery;
import com.welrira.net.protocol.objects.PlaceDescriptor;
import com.welrira.net.protocol.objects.ServiceQuery;
import com.welrira.net.protocol.request.PlaceQueryRequest;

public final class ConditionalRequestJob extends RequestJob<PlaceQueryResponse> {
	private ConditionalRequestJob(PlaceDescriptor place, ConcreteQuery query) {
		super(new PlaceQueryRequest(place, query), PlaceQueryResponse.class);
	}

	private ConditionalRequestJob(PlaceDescriptor place, ServiceQuery query) {
		super(new PlaceQueryRequest(place, query), PlaceQueryResponse.class);
	}

	// Picks the request form that matches the query's runtime type
	public static ConditionalRequestJob create(PlaceDescriptor placeDescriptor, ServiceQuery query) {
		// Constructor overloads are chosen by static type, so the cast is needed to reach the
		// ConcreteQuery form for a query whose runtime type is ConcreteQuery.
		if ((query instanceof ConcreteQuery)) {
			return new ConditionalRequestJob(placeDescriptor, (ConcreteQuery) query);
		}

		return new ConditionalRequestJob(placeDescriptor, query);
	}
}
