/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.compact.LandmarkList;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.Warning;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The speed controls on the roads (data/speed_controls.tsv): speed cameras at a point and section
 * controls from an entry to an exit, each with its warning type, speed limit (a category of
 * data/speed_limits.tsv, by its km/h) and warning radius, on a named road of a town. A route
 * carries those that lie on it; a tile holds the road of each section control that touches it.
 */
final class SpeedControls {

	/** Farthest a control may lie from a route's line to be on it, metres. */
	static final double ON_ROUTE = 30.0;

	static final class Control {
		final long id;
		final int type;
		final int limit;
		final float radius;
		final String road;
		final String town;
		final GridPoint entry;
		/** The section's end; null for a camera. */
		final GridPoint exit;

		Control(String[] f) {
			id = Long.parseLong(f[0]);
			type = Integer.parseInt(f[1]);
			limit = Integer.parseInt(f[2]);
			radius = Float.parseFloat(f[3]);
			road = f[4];
			town = f[5];
			entry = new GridPoint(Double.parseDouble(f[6]), Double.parseDouble(f[7]));
			exit = f.length > 9 ? new GridPoint(Double.parseDouble(f[8]), Double.parseDouble(f[9])) : null;
		}

		/**
		 * The control as the app reads a warning: its limit as both the required and the preferred
		 * speed category, a section control with its shape under its own id: its road as the route
		 * drives it, from and to the points of the route's line beside its entry and exit.
		 */
		Warning warning(GeoPoint from, GeoPoint to) {
			TypedBundle attributes = new TypedBundle();
			attributes.put("warning.priority", 100);
			attributes.put("sources", 0);
			attributes.put("speed.limit", (short) (limit << 8 | limit));
			TypedBundle warning = new TypedBundle();
			warning.put("id", id);
			warning.put("type.id", type);
			warning.put("location", entry.pack());
			warning.put("radius", radius);
			warning.put("alert.before", radius);
			warning.put("attributes", attributes);
			if (exit != null) {
				TypedBundle section = new TypedBundle();
				section.put("id", id);
				section.put("landmarks", new LandmarkList(new GeoPoint[] { from, to }));
				section.put("length", (float) (PlaceList.distance(entry.getLatitude(), entry.getLongitude(), exit.getLatitude(), exit.getLongitude()) / 1000));
				warning.put("sc.attributes", section);
			}
			return new Warning(warning);
		}
	}

	final List<Control> controls = new ArrayList<Control>();

	SpeedControls(File file) throws IOException {
		if (file.isFile()) {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				if (!line.startsWith("#") && !line.trim().isEmpty()) {
					controls.add(new Control(line.split("\t")));
				}
			}
		}
	}

	/** The warnings of the controls whose points all lie within ON_ROUTE of the route's line. */
	Warning[] along(List<GeoPoint> route) {
		List<Warning> found = new ArrayList<Warning>();
		for (Control c : controls) {
			GeoPoint entry = onRoute(c.entry, route);
			GeoPoint exit = c.exit != null ? onRoute(c.exit, route) : null;
			if (entry != null && (c.exit == null || exit != null)) {
				found.add(c.warning(entry, exit));
			}
		}
		return found.toArray(new Warning[0]);
	}

	/** The point of the route's line nearest to p, or null when that lies farther than ON_ROUTE. */
	private static GeoPoint onRoute(GeoPoint p, List<GeoPoint> route) {
		GeoPoint nearest = null;
		double best = ON_ROUTE;
		for (int i = 1; i < route.size(); i++) {
			double d = RouteHandler.distanceToLeg(p, route.get(i - 1), route.get(i));
			if (d <= best) {
				best = d;
				nearest = RouteHandler.nearestOnLeg(p, route.get(i - 1), route.get(i));
			}
		}
		return nearest;
	}

	/** The section control whose road passes within ON_ROUTE of the point, or null. */
	Control sectionAt(GeoPoint p) {
		for (Control c : controls) {
			if (c.exit != null && RouteHandler.distanceToLeg(p, c.entry, c.exit) <= ON_ROUTE) {
				return c;
			}
		}
		return null;
	}

	/** The section controls with an end in the tile. */
	List<Control> sectionsIn(TileIdentifier id) {
		List<Control> found = new ArrayList<Control>();
		for (Control c : controls) {
			if (c.exit != null && (TileIdentifier.fromPoint(id.level, c.entry).equals(id) || TileIdentifier.fromPoint(id.level, c.exit).equals(id))) {
				found.add(c);
			}
		}
		return found;
	}
}
