/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.datamodel.GridPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The reports users sent (ReportQuery), kept in memory for an hour: they become warnings in the
 * status replies of the users near them.
 */
public final class Reports {

	/** How long a report stays a warning. */
	static final long LIFETIME_MS = 60 * 60 * 1000L;

	public static final class Report {
		public final int type;
		public final GridPoint location;
		public final long time;
		public final String accountId;
		/** The other accounts that got this report as a warning: its thanks. */
		public final java.util.Set<String> warned = new java.util.HashSet<String>();

		Report(int type, GridPoint location, long time, String accountId) {
			this.type = type;
			this.location = location;
			this.time = time;
			this.accountId = accountId;
		}
	}

	private final List<Report> reports = new ArrayList<Report>();

	public synchronized Report add(int type, GridPoint location, String accountId) {
		Report report = new Report(type, location, System.currentTimeMillis(), accountId);
		reports.add(report);
		return report;
	}

	/**
	 * The reports younger than an hour within the radius (metres) of the point, nearest first.
	 */
	public synchronized List<Report> near(GridPoint point, double radius) {
		long now = System.currentTimeMillis();
		List<Report> found = new ArrayList<Report>();
		for (int i = reports.size() - 1; i >= 0; i--) {
			Report r = reports.get(i);
			if (now - r.time > LIFETIME_MS) {
				reports.remove(i);
			} else if (distance(point, r.location) <= radius) {
				found.add(r);
			}
		}
		final GridPoint from = point;
		java.util.Collections.sort(found, new java.util.Comparator<Report>() {
			@Override
			public int compare(Report a, Report b) {
				return Double.compare(distance(from, a.location), distance(from, b.location));
			}
		});
		return found;
	}

	/**
	 * The reports of the account that are younger than an hour, newest first.
	 */
	public synchronized List<Report> of(String accountId) {
		long now = System.currentTimeMillis();
		List<Report> found = new ArrayList<Report>();
		for (int i = reports.size() - 1; i >= 0; i--) {
			Report r = reports.get(i);
			if (now - r.time <= LIFETIME_MS && r.accountId.equals(accountId)) {
				found.add(r);
			}
		}
		return found;
	}

	static double distance(GridPoint a, GridPoint b) {
		return PlaceList.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
	}
}
