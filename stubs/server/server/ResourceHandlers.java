/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.messages.ResourcesRequest;
import com.welrira.net.protocol.request.ProtocolRequest;
import com.welrira.net.protocol.resources.SharedValueKeys;

import com.welrira.net.protocol.objects.RevisionDigest;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The log-in sync's shared resources request (the voices one is VoiceHandlers'). Its reply carries
 * only what is newer than the digests the client sent: the route types (data/route_types.tsv) and
 * warning types (data/warning_types.tsv) when the client's digest differs, and so the speed limit
 * categories of the map's roads and controls (data/speed_limits.tsv); this server holds no other
 * shared map resources (no real map), so there is never anything newer there, which leaves the
 * client's own data in place; the samples of the selected voice come from VoiceHandlers when the
 * client's are not current. The POI category tree (data/poi_categories.tsv) goes as the planner's
 * categories with the ids shown by default, and the POI forms' descriptors hide none of them.
 * An icon sheet goes under each of the client's sheet names (SharedValueKeys), drawn at the size
 * its request asks for, with the icons of data/icons.tsv.
 */
final class ResourceHandlers {

	private final VoiceHandlers voices;

	private final TypedBundle routes;

	private final TypedBundle warnings;

	private final TypedBundle speedLimits;

	private final TypedBundle planCategories;

	private final TypedBundle poiDescriptors;

	private final List<String[]> icons;

	ResourceHandlers(VoiceHandlers voices, File dataDir) throws IOException {
		this.voices = voices;
		List<TypedBundle> types = new ArrayList<TypedBundle>();
		for (String[] f : rows(new File(dataDir, "route_types.tsv"))) {
			TypedBundle type = new TypedBundle();
			type.put("id", Integer.parseInt(f[0]));
			type.put("name", f[1]);
			type.put("conveyance", Integer.parseInt(f[2]));
			types.add(type);
		}
		TypedBundle routeTypes = new TypedBundle();
		routeTypes.put("types", types.toArray(new TypedBundle[0]));
		routes = withDigest(routeTypes);
		types.clear();
		for (String[] f : rows(new File(dataDir, "warning_types.tsv"))) {
			TypedBundle type = new TypedBundle();
			type.put("type.id", Integer.parseInt(f[0]));
			type.put("name", f[1]);
			type.put("report.as", Integer.parseInt(f[2]));
			if (f.length > 3) {
				type.put("alert.question", f[3]);
			}
			types.add(type);
		}
		TypedBundle warningTypes = new TypedBundle();
		warningTypes.put("warning.types", types.toArray(new TypedBundle[0]));
		warnings = withDigest(warningTypes);
		types.clear();
		for (String[] f : rows(new File(dataDir, "speed_limits.tsv"))) {
			TypedBundle category = new TypedBundle();
			category.put("id", Integer.parseInt(f[0]));
			category.put("limit", Float.parseFloat(f[1]));
			category.put("display.limit", Integer.parseInt(f[2]));
			types.add(category);
		}
		TypedBundle limitList = new TypedBundle();
		limitList.put("entries", types.toArray(new TypedBundle[0]));
		speedLimits = withDigest(limitList);
		List<String[]> categories = rows(new File(dataDir, "poi_categories.tsv"));
		String[] names = new String[categories.size()];
		int[] ids = new int[categories.size()];
		int[] parents = new int[categories.size()];
		List<Integer> shown = new ArrayList<Integer>();
		for (int i = 0; i < categories.size(); i++) {
			String[] f = categories.get(i);
			ids[i] = Integer.parseInt(f[0]);
			parents[i] = Integer.parseInt(f[1]);
			names[i] = f[2];
			if ("1".equals(f[3])) {
				shown.add(ids[i]);
			}
		}
		TypedBundle tree = new TypedBundle();
		tree.putStringArray("names", names);
		tree.putIntArray("ids", ids);
		tree.putIntArray("parents", parents);
		int[] enabled = new int[shown.size()];
		for (int i = 0; i < enabled.length; i++) {
			enabled[i] = shown.get(i);
		}
		TypedBundle plan = new TypedBundle();
		plan.put("tree", tree);
		plan.putIntArray("enabled.ids", enabled);
		planCategories = withDigest(plan);
		TypedBundle descriptors = new TypedBundle();
		descriptors.putIntArray("hidden.category.ids", new int[0]);
		poiDescriptors = withDigest(descriptors);
		icons = rows(new File(dataDir, "icons.tsv"));
	}

	/**
	 * The sheet as SpriteSheetData reads it: one image, frame and id per icon row of the sheet, a
	 * disc of the row's colour in a square of the size, anchored at its centre; one group, the day
	 * style, which the other styles and states fall back to.
	 */
	private TypedBundle iconSheet(String code, int size) throws IOException {
		List<TypedBundle> images = new ArrayList<TypedBundle>();
		List<TypedBundle> frames = new ArrayList<TypedBundle>();
		List<Integer> ids = new ArrayList<Integer>();
		for (String[] f : icons) {
			if (!f[0].equals(code)) {
				continue;
			}
			BufferedImage disc = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = disc.createGraphics();
			g.setColor(new Color(Integer.parseInt(f[2], 16)));
			g.fillOval(0, 0, size, size);
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(disc, "png", png);
			TypedBundle image = new TypedBundle();
			image.put("png", png.toByteArray());
			TypedBundle part = new TypedBundle();
			part.put("image", images.size());
			part.put("x", 0);
			part.put("y", 0);
			TypedBundle frame = new TypedBundle();
			frame.put("width", size);
			frame.put("height", size);
			frame.put("offset.x", size / 2);
			frame.put("offset.y", size / 2);
			frame.put("parts", new TypedBundle[] { part });
			images.add(image);
			frames.add(frame);
			ids.add(Integer.parseInt(f[1]));
		}
		int[] idArray = new int[ids.size()];
		int[] indices = new int[ids.size()];
		for (int i = 0; i < idArray.length; i++) {
			idArray[i] = ids.get(i);
			indices[i] = i;
		}
		TypedBundle group = new TypedBundle();
		group.put("style", 0);
		group.put("frames", frames.toArray(new TypedBundle[0]));
		TypedBundle sheet = new TypedBundle();
		sheet.put("images", images.toArray(new TypedBundle[0]));
		sheet.putIntArray("ids", idArray);
		sheet.putIntArray("indices", indices);
		sheet.put("groups", new TypedBundle[] { group });
		return withDigest(sheet);
	}

	/** A resource as the client keeps it: its data and the digest the server made of it. */
	private static TypedBundle withDigest(final TypedBundle data) {
		TypedBundle resource = new TypedBundle();
		resource.put("hash", RevisionDigest.fromParts(new TypedBundle.BundleProvider() {
			@Override
			public TypedBundle toBundle() {
				return data;
			}
		}));
		resource.put("data", data);
		return resource;
	}

	private static List<String[]> rows(File file) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		if (file.isFile()) {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				if (!line.startsWith("#") && !line.trim().isEmpty()) {
					rows.add(line.split("\t"));
				}
			}
		}
		return rows;
	}

	/** The resource when the client's digest is not its digest, else null. */
	private static TypedBundle newer(TypedBundle resource, TypedBundle clientDigest) {
		RevisionDigest held = clientDigest != null ? new RevisionDigest(clientDigest) : null;
		return new RevisionDigest(resource.getBundle("hash")).equals(held) ? null : resource;
	}

	void registerWith(StandInServer server) {
		server.register(ProtocolRequest.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) throws IOException {
				ResourcesRequest reply = new ResourcesRequest();
				reply.getData().put("routes", newer(routes, request.getData().getBundle(ProtocolRequest.ROUTES)));
				reply.getData().put("warnings", newer(warnings, request.getData().getBundle(ProtocolRequest.WARNINGS)));
				reply.getData().put("speed.lmt", newer(speedLimits, request.getData().getBundle(ProtocolRequest.SPEED_LIMIT)));
				reply.getData().put("plc.cat", newer(planCategories, request.getData().getBundle(ProtocolRequest.PLAN_CATEGORY)));
				reply.getData().put("poi.descriptors", newer(poiDescriptors, request.getData().getBundle(ProtocolRequest.POI_DESCRIPTORS)));
				for (String code : SharedValueKeys.ALL) {
					TypedBundle asked = request.getData().getBundle(ProtocolRequest.ICONS).getBundle(code.substring("icons.".length()));
					reply.getData().put(code, newer(iconSheet(code, asked.getInteger("size")), asked.getBundle("hash")));
				}
				TypedBundle sounds = voices.selectedSamples(request.getData().getBundle(ProtocolRequest.OPTIONS));
				if (sounds != null) {
					reply.getData().put("sounds", sounds);
				}
				return reply;
			}
		});
	}
}
