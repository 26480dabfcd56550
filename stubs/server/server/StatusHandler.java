/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.messages.RouteRequest;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.net.protocol.request.StatusRequest;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * StatusRequest, the periodic poll: the reply (RouteRequest 0x20006) tells whether it is day at
 * the last location sent, by the sun's elevation at the server's time; without a location, by
 * the hour in the request's time zone (06:00 to 18:00 is day).
 */
final class StatusHandler implements RequestHandler {

	/** Sun elevation, in degrees, at which the upper limb touches the horizon. */
	private static final double HORIZON = -0.833;

	@Override
	public BaseResponse handle(Session session, BaseResponse request) {
		TypedBundle data = request.getData();
		long now = System.currentTimeMillis();
		TypedBundle locations = data.getBundle(StatusRequest.LOCATIONS);
		LocationInfo last = locations != null ? new LocationInfoList(locations).getLastLocation() : null;
		boolean day;
		if (last != null) {
			day = sunElevation(now, last.location.getLatitude(), last.location.getLongitude()) > HORIZON;
		} else {
			String zone = data.getString(StatusRequest.TIME_ZONE);
			Calendar local = Calendar.getInstance(zone != null ? TimeZone.getTimeZone(zone) : TimeZone.getDefault());
			local.setTimeInMillis(now);
			int hour = local.get(Calendar.HOUR_OF_DAY);
			day = hour >= 6 && hour < 18;
		}
		RouteRequest reply = new RouteRequest();
		reply.getData().put("is.day", day);
		return reply;
	}

	/**
	 * The sun's elevation in degrees at the time and place (low-precision solar position, good to
	 * about a tenth of a degree).
	 */
	static double sunElevation(long timeMillis, double latitude, double longitude) {
		double n = timeMillis / 86400000.0 + 2440587.5 - 2451545.0;
		double meanLongitude = 280.460 + 0.9856474 * n;
		double anomaly = Math.toRadians(357.528 + 0.9856003 * n);
		double eclipticLongitude = Math.toRadians(meanLongitude + 1.915 * Math.sin(anomaly) + 0.020 * Math.sin(2 * anomaly));
		double obliquity = Math.toRadians(23.439 - 0.0000004 * n);
		double rightAscension = Math.atan2(Math.cos(obliquity) * Math.sin(eclipticLongitude), Math.cos(eclipticLongitude));
		double declination = Math.asin(Math.sin(obliquity) * Math.sin(eclipticLongitude));
		double siderealDegrees = (18.697374558 + 24.06570982441908 * n) * 15 + longitude;
		double hourAngle = Math.toRadians(siderealDegrees) - rightAscension;
		double lat = Math.toRadians(latitude);
		return Math.toDegrees(Math.asin(Math.sin(lat) * Math.sin(declination) + Math.cos(lat) * Math.cos(declination) * Math.cos(hourAngle)));
	}
}
