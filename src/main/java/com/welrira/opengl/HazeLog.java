/*
 * Formats diagnostic messages for call-out events: each named helper passes a fixed event name and
 * the affected items to log, which appends a description of every item.
 */
package com.welrira.opengl;

import android.graphics.Rect;

import com.welrira.opengl.haze.PinpointItem;

public class HazeLog {

	/* Haze invalidation log */
	public static void log(String message, PinpointItem ... haze) {
		// Two or more items go on separate lines prefixed "|-". A single item is appended right
		// after the separator. With no items, log returns at once.
		String newMessage = message + " : ";
		
		if (haze.length > 1) {
			for (PinpointItem item : haze) {
				newMessage += "\n|-" + describe(item);
			}
		} else if (haze.length == 1) {
			newMessage += describe(haze[0]);
		} else {
			return;
		}
	}
	
	/**
	 * For example, route id 7 in state VALID_POSITION gives "[7]-VALID_POSITION". getState() must not be null.
	 */
	private static String describe(PinpointItem item) {
		return String.format("[%s]-%s", item.getRouteInfo().getRouteId().id, item.getState().name());
	}
	
	private static final String TAG = "bs";

	static void logOverlap(PinpointItem a, PinpointItem b) {
		log("hazesInvalidatedByOverlappingEachOther", a, b);
	}

	static void logRouteIntersect(PinpointItem item) {
		log("hazeInvalidatedByIntersectingWithMainRoute", item);
	}

	static void logLiveOutsideViewport(PinpointItem item) {
		log("hazeInvalidatedByLiveIsOutsideViewport", item);
	}

	static void logCameraModeChange(PinpointItem item) {
		log("hazeInvalidatedByCameraViewModeChanged", item);
	}

	public static void logPinpointOutside(PinpointItem item) {
		log("pinpointedHazeGotOutsideViewport", item);
	}

	public static void logLiveBack(PinpointItem item) {
		log("hazeLiveGotBackIntoViewport", item);
	}

	public static void logLiveOutgoing(PinpointItem item) {
		log("hazeLiveGoOutsideViewport", item);
	}

	public static void logRegion(PinpointItem item, Rect renderRegion) {
		// The region's short string is appended to the event name itself, before the separator.
		log("hazeRegionWasCalculated" + renderRegion.toShortString(), item);
	}

	/**
	 * Called with no items, so log returns before describing anything.
	 */
	public static void logCheckIntersect() {
		log("notifierCheckIntersectingWithRoute");
	}
	
	public static void logStartTest() {
		log("notifierStartTest");
	}
	
	public static void logNothingAtStart() {
	}
	
	public static void logNothingAtEnd() { 
	}
}
