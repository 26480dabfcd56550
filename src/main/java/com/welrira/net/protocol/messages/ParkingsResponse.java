/*
 * Response whose only payload is an array of parking bundles, converted one-to-one and in order
 * into ParkingSpot objects.
 */
package com.welrira.net.protocol.messages;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.ParkingSpot;

public class ParkingsResponse extends BaseResponse {

	private static final String PARKINGS = "parkings";
	
	public ParkingsResponse() {

		super(0x00020037);
	}

	public final ParkingSpot[] getParkings() {
		
		// A null bundle array gives null, while an empty array gives an empty ParkingSpot array,
		// so callers can tell the two apart.
		TypedBundle[] bundles = getData().getBundles(PARKINGS);
		if(bundles != null) {

			ParkingSpot[] spots = new ParkingSpot[bundles.length];
			for (int i = 0; i < spots.length; i++) {
				spots[i] = new ParkingSpot(bundles[i]);
			}
			return spots;
		}
		else {
			
			return null;
		}
	}
}
