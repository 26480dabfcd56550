package com.welrira.jobs;

import com.welrira.datamodel.GridPoint;
import com.welrira.net.protocol.messages.AddressResponse;
import com.welrira.net.protocol.request.AddressQuery;

/**
 * Asks the server for the address at a point (reverse geocoding).
 */
public final class AddressLookupJob extends RemoteRequestJob<AddressResponse> {

	public AddressLookupJob(GridPoint location) {
		super(new AddressQuery(location), AddressResponse.class);
	}
}
