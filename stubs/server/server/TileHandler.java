/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.compact.LandmarkList;
import com.welrira.datamodel.maps.compact.Tile;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.datamodel.maps.compact.VarInt;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.request.MapTilesRequest;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * MapTilesRequest: one "ts.N" bundle per requested tile code, in the compact form Tile reads. A
 * tile holds the listed places that fall in it as its landmarks (name, category as type, town as
 * parent area) and, unless simplified tiles were asked for, one road through those places in list
 * order (when there are two or more), named after the first place's town, and the road of each
 * section control with an end in the tile, of the control's limit. The tile's timestamp is
 * the server time it was built at. A code that is not a tile of the level fails the request.
 */
final class TileHandler implements RequestHandler {

	/** Point precision of the packed landmarks: grid bits dropped. */
	private static final byte PRECISION = 5;

	/** Line-strip, as PolygonPart numbers its types. */
	private static final int LINE_STRIP = 2;

	/** Speed category of the places' road: the speed routes are timed at, km/h. */
	private static final int ROAD_LIMIT = (int) Math.round(RouteHandler.SPEED * 3.6);

	private final PlaceList places;

	private final SpeedControls controls;

	TileHandler(PlaceList places, SpeedControls controls) {
		this.places = places;
		this.controls = controls;
	}

	@Override
	public BaseResponse handle(Session session, BaseResponse request) {
		TypedBundle data = request.getData();
		int[] codes = data.getIntArray(MapTilesRequest.TILES);
		byte level = data.getByte(MapTilesRequest.LEVEL);
		boolean simple = Boolean.TRUE.equals(data.getBoolean(MapTilesRequest.SIMPLE));
		BaseResponse reply = new BaseResponse(StandInServer.replyType(request.type));
		reply.getData().put("count", codes.length);
		long now = System.currentTimeMillis();
		for (int code : codes) {
			TileIdentifier id = new TileIdentifier(code, level);
			reply.bundles.add("ts." + code, tile(id, inTile(id), controls.sectionsIn(id), now, simple));
		}
		return reply;
	}

	private List<PlaceList.PlaceEntry> inTile(TileIdentifier id) {
		List<PlaceList.PlaceEntry> found = new ArrayList<PlaceList.PlaceEntry>();
		for (PlaceList.PlaceEntry p : places.places) {
			if (TileIdentifier.fromPoint(id.level, new GridPoint(p.latitude, p.longitude)).equals(id)) {
				found.add(p);
			}
		}
		return found;
	}

	private static TypedBundle tile(TileIdentifier id, List<PlaceList.PlaceEntry> found, List<SpeedControls.Control> sections, long now, boolean simple) {
		int n = found.size();
		GeoPoint[] points = new GeoPoint[n];
		byte[] types = new byte[n];
		long[] populations = new long[n];
		String[] names = new String[n];
		String[] towns = new String[n];
		for (int i = 0; i < n; i++) {
			PlaceList.PlaceEntry p = found.get(i);
			points[i] = new GridPoint(p.latitude, p.longitude);
			types[i] = (byte) p.category;
			names[i] = p.name;
			towns[i] = p.town;
		}
		LandmarkList packed = new LandmarkList(points);

		TypedBundle landmarks = new TypedBundle();
		landmarks.put("landmarks", packed);
		landmarks.put("types", types);
		landmarks.put("populations", populations);
		landmarks.put("names", names);
		landmarks.put("parent.area.names", towns);

		TypedBundle tile = new TypedBundle();
		tile.put(Tile.ID, id);
		tile.put(Tile.TIMESTAMP, now);
		tile.put(Tile.LANDMARKS, landmarks);
		List<GeoPoint[]> lines = new ArrayList<GeoPoint[]>();
		List<String[]> lineNames = new ArrayList<String[]>();
		List<Integer> limits = new ArrayList<Integer>();
		if (n >= 2) {
			lines.add(points);
			lineNames.add(new String[] { towns[0] + " Road", towns[0] });
			limits.add(ROAD_LIMIT);
		}
		for (SpeedControls.Control c : sections) {
			lines.add(new GeoPoint[] { c.entry, c.exit });
			lineNames.add(new String[] { c.road, c.town });
			limits.add(c.limit);
		}
		if (!simple && !lines.isEmpty()) {
			tile.put(Tile.ROADS, road(lines, lineNames, limits));
		}
		return tile;
	}

	/**
	 * A LineStore bundle of the lines (street and town names, limit as the speed category both
	 * ways), two lanes each way.
	 */
	private static TypedBundle road(List<GeoPoint[]> lines, List<String[]> names, List<Integer> limits) {
		int count = lines.size();
		List<GeoPoint> points = new ArrayList<GeoPoint>();
		ByteArrayOutputStream strips = new ByteArrayOutputStream();
		VarInt.writeVarInt(strips, count);
		String[] streets = new String[count];
		String[] towns = new String[count];
		short[] indexes = new short[count];
		short[] speeds = new short[count];
		for (int l = 0; l < count; l++) {
			VarInt.writeVarInt(strips, LINE_STRIP);
			VarInt.writeVarInt(strips, lines.get(l).length);
			for (GeoPoint p : lines.get(l)) {
				VarInt.writeVarInt(strips, points.size());
				points.add(p);
			}
			streets[l] = names.get(l)[0];
			towns[l] = names.get(l)[1];
			indexes[l] = (short) l;
			speeds[l] = (short) (limits.get(l) << 8 | limits.get(l));
		}
		TypedBundle polylines = new TypedBundle();
		polylines.put("points", new LandmarkList(points.toArray(new GeoPoint[0])));
		polylines.put("lines", strips.toByteArray());

		TypedBundle road = new TypedBundle();
		road.put("lines", polylines);
		road.put("lanes", filled(new byte[count], (byte) 0x22));
		road.put("z.levels", new byte[count]);
		road.put("rhs.driving", filled(new boolean[count], true));
		road.put("exits", new boolean[count]);
		road.put("tunnels", new boolean[count]);
		road.put("roundabouts", new boolean[count]);
		road.put("admin.names.dict", towns);
		road.put("admin.names.idxs", indexes);
		road.put("street.names.dict", streets);
		road.put("street.names.idxs", indexes);
		road.put("road.numbers.dict", new String[] { "" });
		road.put("road.numbers.idxs", new short[count]);
		road.put("speed.limits", speeds);
		road.put("category.ids", filled(new byte[count], (byte) 3));
		road.put("closed", new boolean[count]);
		road.put("incomplete", new boolean[count]);
		return road;
	}

	private static byte[] filled(byte[] a, byte value) {
		java.util.Arrays.fill(a, value);
		return a;
	}

	private static boolean[] filled(boolean[] a, boolean value) {
		java.util.Arrays.fill(a, value);
		return a;
	}
}
