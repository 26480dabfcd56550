package com.welrira.net.protocol.messages;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.AddressStructure;

/**
 * Reply 0x20030 to an AddressQuery: the address found at the point, or none.
 */
public class AddressResponse extends BaseResponse {

	private static final String ADDRESS = "address";

	public AddressResponse() {
		super(0x00020030);
	}

	public final AddressStructure getAddress() {
		TypedBundle address = getData().getBundle(ADDRESS);
		return address == null ? null : new AddressStructure(address);
	}
}
