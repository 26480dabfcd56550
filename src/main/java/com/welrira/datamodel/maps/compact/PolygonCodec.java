/*
 * Converts between a bundle and a set of polygons that share one vertex list. The vertices are
 * stored as a LandmarkList under "vertices". The polygons are stored as one byte array of varints:
 * the polygon count, then for each polygon its part count followed by each part's own encoding.
 * readPolygons and toBundle walk the same layout, so the two must change together.
 */
package com.welrira.datamodel.maps.compact;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

import java.io.ByteArrayOutputStream;

public final class PolygonCodec implements BundleProvider {

	final LandmarkList landmarks;
	final Polygon[] polygons;

	public PolygonCodec(TypedBundle bundle) {
		this.landmarks = new LandmarkList(bundle.getBundle("vertices"));
		this.polygons = readPolygons(bundle.getByteArray("polygons"));
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.put("vertices", this.landmarks);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		final int length = this.polygons.length;
		VarInt.writeVarInt(buffer, length);
		for (int j = 0; j < length; ++j) {
			writePolygon(this.polygons[j], buffer);
		}
		bundle.put("polygons", buffer.toByteArray());
		return bundle;
	}

	private static void writePolygon(Polygon polygon, ByteArrayOutputStream buffer) {
		VarInt.writeVarInt(buffer, polygon.parts.length);
		for (int i = 0, length = polygon.parts.length; i < length; ++i) {
			polygon.parts[i].write(buffer);
		}
	}

	private static Polygon[] readPolygons(byte[] bytes) {
		// A one-element array serves as the shared read cursor; VarInt and PolygonPart.read
		// advance it as they consume bytes.
		final int[] ptr = {0};
		final int polygonCount = VarInt.readVarInt(bytes, ptr);
		final Polygon[] polygons = new Polygon[polygonCount];
		for (int i = 0, count = polygons.length; i < count; ++i) {
			final int polyLength = VarInt.readVarInt(bytes, ptr);
			final PolygonPart[] parts = new PolygonPart[polyLength];
			for (int k = 0, length = parts.length; k < length; ++k) {
				parts[k] = PolygonPart.read(bytes, ptr);
			}
			polygons[i] = new Polygon(parts);
		}
		return polygons;
	}

} // PolygonCodec
