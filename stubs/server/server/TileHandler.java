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
 * order (when there are two or more), named after the first place's town. The tile's timestamp is
 * the server time it was built at. A code that is not a tile of the level fails the request.
 */
final class TileHandler implements RequestHandler {

	/** Point precision of the packed landmarks: grid bits dropped. */
	private static final byte PRECISION = 5;

	/** Line-strip, as PolygonPart numbers its types. */
	private static final int LINE_STRIP = 2;

	private final PlaceList places;

	TileHandler(PlaceList places) {
		this.places = places;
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
			reply.bundles.add("ts." + code, tile(id, inTile(id), now, simple));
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

	private static TypedBundle tile(TileIdentifier id, List<PlaceList.PlaceEntry> found, long now, boolean simple) {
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
		if (!simple && n >= 2) {
			tile.put(Tile.ROADS, road(packed, towns[0]));
		}
		return tile;
	}

	/**
	 * A LineStore bundle of one line through every point, two lanes each way, 50 km/h.
	 */
	private static TypedBundle road(LandmarkList points, String town) {
		int n = points.size();
		ByteArrayOutputStream lines = new ByteArrayOutputStream();
		VarInt.writeVarInt(lines, 1);
		VarInt.writeVarInt(lines, LINE_STRIP);
		VarInt.writeVarInt(lines, n);
		for (int i = 0; i < n; i++) {
			VarInt.writeVarInt(lines, i);
		}
		TypedBundle polylines = new TypedBundle();
		polylines.put("points", points);
		polylines.put("lines", lines.toByteArray());

		TypedBundle road = new TypedBundle();
		road.put("lines", polylines);
		road.put("lanes", new byte[] { 0x22 });
		road.put("z.levels", new byte[] { 0 });
		road.put("rhs.driving", new boolean[] { true });
		road.put("exits", new boolean[] { false });
		road.put("tunnels", new boolean[] { false });
		road.put("roundabouts", new boolean[] { false });
		road.put("admin.names.dict", new String[] { town });
		road.put("admin.names.idxs", new short[] { 0 });
		road.put("street.names.dict", new String[] { town + " Road" });
		road.put("street.names.idxs", new short[] { 0 });
		road.put("road.numbers.dict", new String[] { "" });
		road.put("road.numbers.idxs", new short[] { 0 });
		road.put("speed.limits", new short[] { (short) (50 << 8 | 50) });
		road.put("category.ids", new byte[] { 3 });
		road.put("closed", new boolean[] { false });
		road.put("incomplete", new boolean[] { false });
		return road;
	}
}
