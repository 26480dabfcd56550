/*
 * Holds a polygon as an ordered list of parts, each with a primitive type and a list of vertex
 * indices. PolygonPointIterator walks the parts and their indices in order, and toString prints
 * them as Poly(part,part,...).
 */
package com.welrira.datamodel.maps.compact;

import com.welrira.datamodel.maps.PointIterator;

final class Polygon {

	final PolygonPart[] parts;

	Polygon(PolygonPart[] parts) {
		this.parts = parts;
	}

	/**
	 * Callers check hasNextPart, then loop over hasNextPoint, getPoint and nextPoint, then call
	 * nextPart.
	 */
	final static class PolygonPointIterator implements PointIterator {

		private final PolygonPart[] parts;
		private int partType;

		private int[] partPoints;

		private int pointIndex;
		private int partIndex;

		PolygonPointIterator(PolygonPart[] parts) {
			this.parts = parts;
			// With no parts, partPoints stays null, so hasNextPart must be checked before
			// hasNextPoint is called.
			if (parts.length > 0) {
				loadPart();
			}
		}

		@Override
		public final boolean hasNextPart() {
			return partIndex < parts.length;
		}

		@Override
		public final void nextPart() {
			// loadPart runs only while a part remains, so moving past the last part keeps the
			// previous indices loaded; pointIndex is reset in either case.
			if (++partIndex < parts.length) {
				loadPart();
			}
			pointIndex = 0;
		}

		private void loadPart() {
			final PolygonPart part = this.parts[partIndex];
			partPoints = part.indices;
			partType = part.type;
		}

		@Override
		public final boolean hasNextPoint() {
			return pointIndex < partPoints.length;
		}

		@Override
		public final void nextPoint() {
			pointIndex++;
		}

		@Override
		public final int getPoint() {
			return partPoints[pointIndex];
		}

		@Override
		public final int getPartType() {
			return partType;
		}

	} // PolygonPointIterator

	// --- Inquiries

	@Override
	public final String toString() {
		final StringBuffer buffer = new StringBuffer("Poly");
		buffer.append('(');
		for (int i = 0, partCount = parts.length; i < partCount; ++i) {
			PolygonPart part = parts[i];
			buffer.append(part);
			if (i + 1 < partCount) {
				buffer.append(',');
			}
		}
		buffer.append(')');
		return buffer.toString();
	}

} // Polygon
