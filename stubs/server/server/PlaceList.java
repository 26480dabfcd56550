/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The small list of places the server knows, read from places.tsv in the data folder: one place a
 * line (id, category, name, town, latitude, longitude, tab-separated; # starts a comment).
 */
public final class PlaceList {

	/** Names of the categories of places.tsv, by category number. */
	static final String[] CATEGORIES = { "", "Stations", "Squares", "Hospitals", "Parks", "Parkings", "Fuel stations", "Libraries" };

	public static final class PlaceEntry {
		public final long id;
		public final int category;
		public final String name;
		public final String town;
		public final double latitude;
		public final double longitude;

		PlaceEntry(long id, int category, String name, String town, double latitude, double longitude) {
			this.id = id;
			this.category = category;
			this.name = name;
			this.town = town;
			this.latitude = latitude;
			this.longitude = longitude;
		}

		/**
		 * True when each word of the query starts a word of the name or the town, case ignored.
		 */
		boolean matches(String[] queryWords) {
			String[] words = (name + " " + town).toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+");
			for (String q : queryWords) {
				boolean found = false;
				for (String w : words) {
					if (w.startsWith(q)) {
						found = true;
						break;
					}
				}
				if (!found) {
					return false;
				}
			}
			return true;
		}
	}

	private static final Pattern COORDINATES = Pattern.compile("(-?\\d{1,2}(?:\\.\\d+)?)\\s*,\\s*(-?\\d{1,3}(?:\\.\\d+)?)");

	public final List<PlaceEntry> places;

	public PlaceList(File file) throws IOException {
		List<PlaceEntry> list = new ArrayList<PlaceEntry>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\t");
				list.add(new PlaceEntry(Long.parseLong(f[0]), Integer.parseInt(f[1]), f[2], f[3],
						Double.parseDouble(f[4]), Double.parseDouble(f[5])));
			}
		} finally {
			reader.close();
		}
		places = Collections.unmodifiableList(list);
	}

	/**
	 * The places that match every word of the text; an empty text matches none.
	 */
	public List<PlaceEntry> find(String text) {
		List<PlaceEntry> found = new ArrayList<PlaceEntry>();
		String[] words = text == null ? new String[0] : text.trim().toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+");
		if (words.length == 0 || words[0].isEmpty()) {
			return found;
		}
		for (PlaceEntry p : places) {
			if (p.matches(words)) {
				found.add(p);
			}
		}
		return found;
	}

	/**
	 * A query of coordinates ("52.229700, 21.012200", as the app writes a geo: link) as a place of
	 * its own at that point, in the town of the nearest place; null for any other text.
	 */
	public PlaceEntry atCoordinates(String text) {
		Matcher m = COORDINATES.matcher(text == null ? "" : text.trim());
		if (!m.matches()) {
			return null;
		}
		double latitude = Double.parseDouble(m.group(1));
		double longitude = Double.parseDouble(m.group(2));
		PlaceEntry nearest = null;
		for (PlaceEntry p : places) {
			if (nearest == null || distance(latitude, longitude, p.latitude, p.longitude) < distance(latitude, longitude, nearest.latitude, nearest.longitude)) {
				nearest = p;
			}
		}
		return new PlaceEntry(0, 0, text.trim(), nearest != null ? nearest.town : "", latitude, longitude);
	}

	/**
	 * Great-circle distance in metres.
	 */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371008.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
