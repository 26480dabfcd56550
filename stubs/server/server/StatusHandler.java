/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.datamodel.GridPoint;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.messages.RouteRequest;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.net.protocol.objects.ScAttributes;
import com.welrira.net.protocol.objects.Warning;
import com.welrira.net.protocol.objects.WarningAttributes;
import com.welrira.net.protocol.objects.WarningList;
import com.welrira.net.protocol.objects.WarningListHolder;
import com.welrira.net.protocol.request.StatusRequest;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * StatusRequest, the periodic poll: the reply (RouteRequest 0x20006) tells whether it is day at
 * the last location sent, by the sun's elevation at the server's time; without a location, by
 * the hour in the request's time zone (06:00 to 18:00 is day). The locations add to the account's
 * track distance; the reports of the last hour within WARNING_RADIUS of the last location come
 * back as the route warnings, nearest first; a report given to another account counts as one of
 * its thanks. The pop-ups the account has still to answer come with it (Notices), and the oldest
 * route planned on the web site for the account that no poll has sent yet.
 */
final class StatusHandler implements RequestHandler {

	/** Radius of the warnings around the last location, in metres. */
	static final double WARNING_RADIUS = 10000;

	private final Reports reports;

	private final Notices notices;

	StatusHandler(Reports reports, Notices notices) {
		this.reports = reports;
		this.notices = notices;
	}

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
		if (locations != null) {
			track(session.account, new LocationInfoList(locations));
		}
		if (last != null) {
			List<Reports.Report> near = reports.near(last.location, WARNING_RADIUS);
			Warning[] warnings = new Warning[near.size()];
			for (int i = 0; i < warnings.length; i++) {
				if (!near.get(i).accountId.equals(session.account.id)) {
					synchronized (reports) {
						near.get(i).warned.add(session.account.id);
					}
				}
				warnings[i] = new Warning(near.get(i).type, near.get(i).location, WarningAttributes.createDefault(), ScAttributes.createDefault());
			}
			reply.getData().put("route.warnings", WarningListHolder.of(new WarningList(warnings)));
		}
		reply.getData().put("prompt", notices.popupsFor(session));
		reply.getData().put("webplanner.route", session.account.webRoutes.poll());
		return reply;
	}

	/**
	 * Adds the legs between the account's last position and the locations, in order.
	 */
	private static void track(Accounts.Account account, LocationInfoList locations) {
		synchronized (account) {
			for (LocationInfo l : locations) {
				if (account.lastPosition != null) {
					account.metres += Reports.distance(GridPoint.fromPacked(account.lastPosition.longValue()), l.location);
				}
				account.lastPosition = Long.valueOf(l.location.pack());
			}
		}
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
