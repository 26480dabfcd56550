/*
 * Stores polylines as one shared pool of points plus, per line, a PolygonPart listing indices into
 * that pool. The line list is a varint count followed by each part's own encoding, and linePoints
 * turns one line into a LandmarkSet that looks up pool points on each call.
 */
package com.welrira.datamodel.maps.compact;

import java.io.ByteArrayOutputStream;
import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.maps.LandmarkSet;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class Polylines implements BundleProvider {

	final LandmarkList points;
	final PolygonPart[] lines;

	public Polylines(TypedBundle bundle) {
		this.points = new LandmarkList(bundle.getBundle("points"));
		this.lines = readLines(bundle.getByteArray("lines"));
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.putBundle("points", points);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// The count goes first so readLines can size its array before reading any part.
		VarInt.writeVarInt(outputStream, lines.length);
		for (PolygonPart ring : lines)
			ring.write(outputStream);
		bundle.putByteArray("lines", outputStream.toByteArray());
		return bundle;
	}

	private static PolygonPart[] readLines(byte[] buf) {
		final int[] pos = new int[1];
		final int count = VarInt.readVarInt(buf, pos);
		// A count above the bytes left is refused before allocating, so with 5 bytes after the
		// count at most 5 lines are accepted.
		if (count < 0 || count > buf.length - pos[0]) {
			throw new IllegalArgumentException("Invalid line count: " + count);
		}
		PolygonPart[] lines = new PolygonPart[count];
		for (int i = 0; i < lines.length; i++)
			lines[i] = PolygonPart.read(buf, pos);
		return lines;
	}

	final LandmarkSet linePoints(final int index) {
		final int[] indices = lines[index].indices;
		return new LandmarkSet() {

			@Override
			public final int size() {
				return indices.length;
			}

			@Override
			public final GeoPoint getLandmark(final int offset) {
				return points.landmarks[indices[offset]];
			}
		};
	}
}
