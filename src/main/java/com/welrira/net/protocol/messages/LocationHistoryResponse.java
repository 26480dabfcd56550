/*
 * Response that exposes three optional nested sections of the BaseResponse data bundle: locations,
 * route history and server messages. Route history and server messages are wrapped directly and
 * become null when their key is absent. The locations bundle, even if it is null, is handed to
 * FavoriteLocationList.fromStorage, which decides the result.
 */
package com.welrira.net.protocol.messages;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.FavoriteLocationList;
import com.welrira.net.protocol.objects.HistoryPayload;
import com.welrira.net.protocol.objects.MessageList;

public final class LocationHistoryResponse extends BaseResponse {

	private static final String LOCATIONS = "locations";
	private static final String ROUTE_HISTORY = "route.history";
	private static final String SERVER_MESSAGES = "server.messages";

	public LocationHistoryResponse() {

		super(0x00020016);
	}

	public final FavoriteLocationList getLocations() {

		return FavoriteLocationList.fromStorage(getData().getBundle(LOCATIONS));
	}
	
	public final HistoryPayload getRouteHistory() {
		
		TypedBundle bundle = getData().getBundle(ROUTE_HISTORY);
		if(bundle != null) {
			
			return new HistoryPayload(bundle);
		}
		else {
			
			return null;
		}
	}
	
	public final MessageList getServerMessages() {
		
		final TypedBundle bundle = getData().getBundle(SERVER_MESSAGES);
		if(bundle != null) {
			
			return new MessageList(bundle);
		}
		else {
			
			return null;
		}
	}
}
