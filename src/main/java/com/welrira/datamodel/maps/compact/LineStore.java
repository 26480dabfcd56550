/*
 * Stores a tile's road lines column by column. There is one Polylines geometry object, parallel
 * per-line arrays for lanes, levels, flags, speeds and categories, and dictionary-plus-index pairs
 * for names and parking payment sets. The bundle constructor reads each column by key, and
 * toBundle writes them back under the same keys. itemAt hands out lightweight LineFeature views
 * that hold only a line index and decode values from the shared arrays on every call, so every
 * column must have an entry for each line index.
 */
package com.welrira.datamodel.maps.compact;

import com.welrira.datamodel.maps.LandmarkSet;
import com.welrira.datamodel.maps.LineItem;
import com.welrira.datamodel.maps.MapItem;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class LineStore extends AbstractLines implements BundleProvider {

	final Polylines lines;

	/**
	 * Each byte packs two 4-bit lane counts: the left count in the low nibble and the right count
	 * in the high nibble.
	 */
	final byte[] lanes;
	/**
	 * Each byte packs two signed 4-bit levels: the low level in the low nibble and the high level
	 * in the high nibble.
	 */
	final byte[] zLevels;
	final boolean[] rhsDriving;
	private final boolean[] exits;
	private final boolean[] tunnels;
	private final boolean[] roundabouts;

	/**
	 * Each name string is stored once in its dictionary. The matching short array holds one index
	 * per line, read as unsigned, so up to 65536 entries can be reached.
	 */
	final String[] adminNamesDict;
	final short[] adminNameIdxs;
	final String[] streetNamesDict;
	final short[] streetNameIdxs;
	final String[] roadNumbersDict;
	final short[] roadNumberIdxs;

	/**
	 * Each short packs two signed byte speeds: forward in the low byte and backward in the high
	 * byte.
	 */
	final short[] speedLimits;
	final byte[] categoryIds;

	private final boolean[] closed;
	private final boolean[] incomplete;

	/**
	 * Left null when the bundle has no "dynamic.data" entry; in that case the dynamic getters
	 * return -1.
	 */
	TrafficReport dynamicData;

	/**
	 * fromStorageArray never returns null, so after construction this dictionary is at worst
	 * empty.
	 */
	final IdSet parkingPaymentsDict[];
	final short[] parkingPaymentsIdxs;

	public LineStore(TypedBundle bundle) {
		super();
		this.lines = new Polylines(bundle.getBundle("lines"));
		this.lanes = bundle.getByteArray("lanes");
		this.zLevels = bundle.getByteArray("z.levels");
		this.rhsDriving = bundle.getBooleanArray("rhs.driving");
		this.exits = bundle.getBooleanArray("exits");
		this.tunnels = bundle.getBooleanArray("tunnels");
		this.roundabouts = bundle.getBooleanArray("roundabouts");
		this.adminNamesDict = bundle.getStringArray("admin.names.dict");
		this.adminNameIdxs = bundle.getShortArray("admin.names.idxs");
		this.streetNamesDict = bundle.getStringArray("street.names.dict");
		this.streetNameIdxs = bundle.getShortArray("street.names.idxs");
		this.roadNumbersDict = bundle.getStringArray("road.numbers.dict");
		this.roadNumberIdxs = bundle.getShortArray("road.numbers.idxs");

		this.speedLimits = bundle.getShortArray("speed.limits");
		this.categoryIds = bundle.getByteArray("category.ids");
		this.closed = bundle.getBooleanArray("closed");
		this.incomplete = bundle.getBooleanArray("incomplete");

		if (bundle.contains("dynamic.data")) {
			this.dynamicData = new TrafficReport(bundle.getBundle("dynamic.data"));
		}
		this.parkingPaymentsDict = IdSet.fromStorageArray(bundle.getBundleArray("parking.payments.dict"));
		this.parkingPaymentsIdxs = bundle.getShortArray("parking.payments.idxs");

		this.speedScratch = new short[this.exits.length];
	}

	private final short[] speedScratch;

	// --- BundleProvider methods

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.put("lines", this.lines);
		bundle.put("lanes", this.lanes);
		bundle.put("z.levels", this.zLevels);
		bundle.put("rhs.driving", this.rhsDriving);
		bundle.put("exits", this.exits);
		bundle.put("tunnels", this.tunnels);
		bundle.put("roundabouts", this.roundabouts);
		bundle.put("admin.names.dict", this.adminNamesDict);
		bundle.put("admin.names.idxs", this.adminNameIdxs);
		bundle.put("street.names.dict", this.streetNamesDict);
		bundle.put("street.names.idxs", this.streetNameIdxs);
		bundle.put("road.numbers.dict", this.roadNumbersDict);
		bundle.put("road.numbers.idxs", this.roadNumberIdxs);
		bundle.put("speed.limits", this.speedLimits);
		bundle.put("category.ids", this.categoryIds);
		bundle.put("closed", this.closed);
		bundle.put("incomplete", this.incomplete);
		bundle.put("dynamic.data", this.dynamicData);
		bundle.put("parking.payments.dict", this.parkingPaymentsDict);
		bundle.put("parking.payments.idxs", this.parkingPaymentsIdxs);
		return bundle;
	}

	// --- AbstractLines methods

	@Override
	public final int size() {
		// The line count comes from the geometry, not from any of the attribute arrays.
		return this.lines.lines.length;
	}

	@Override
	final MapItem itemAt(int idx) {
		// A new view is created on each call, so views must be compared with equals rather than by
		// identity.
		return new LineFeature(idx);
	}

	// --- LineFeature

	private final class LineFeature extends AbstractTile implements LineItem {

		LineFeature(int idx) {
			super(idx);
		}

		@Override
		public final String getStreetName() {
			// The mask reads the stored short as unsigned, so a stored -1 (0xFFFF) selects
			// dictionary entry 65535.
			return streetNamesDict[streetNameIdxs[index] & 0xFFFF];
		}

		@Override
		public final IdSet getParkingPayment() {
			// Returns null when no index column was stored.
			return (parkingPaymentsIdxs != null && parkingPaymentsDict != null) ? parkingPaymentsDict[parkingPaymentsIdxs[index] & 0xFFFF] : null;
		}

		@Override
		public final String getAdminName() {
			return adminNamesDict[adminNameIdxs[index] & 0xFFFF];
		}

		@Override
		public final String getRoadNumber() {
			return roadNumbersDict[roadNumberIdxs[index] & 0xFFFF];
		}

		@Override
		public final int getLeftLanes() {
			return lanes[index] & 0x0F;
		}

		@Override
		public final int getRightLanes() {
			// Example: the byte 0x32 gives 2 left lanes and 3 right lanes.
			return (lanes[index] >> 4) & 0x0F;
		}

		@Override
		public final int getZLevelLow() {
			// The low nibble is moved into the top of a byte, then shifted back arithmetically,
			// which sign-extends it: nibble 0xE becomes -2, and 0x3 stays 3.
			return ((byte)((zLevels[index] & 0x0F) << 4)) >> 4;
		}

		@Override
		public final int getZLevelHigh() {
			// The mask keeps the high nibble where it is; the cast and the arithmetic shift then
			// sign-extend it, so 0xF0 gives -1 and 0x20 gives 2.
			return ((byte)(zLevels[index] & 0xF0)) >> 4;
		}

		@Override
		public final boolean isRhsDriving() {
			return rhsDriving[index];
		}

		@Override
		public final int getSpeedForward() {
			// The cast keeps the low byte as a signed value, so 0x0050 gives 80 but 0x00C8 gives
			// -56.
			byte speed = (byte)(speedLimits[index]);
			return speed;
		}

		@Override
		public final int getSpeedBackward() {
			// Shifting by 8 and then casting takes the high byte as a signed value, so 0x3C00
			// gives 60.
			byte speed = (byte)(speedLimits[index] >> 8);
			return speed;
		}

		@Override
		public final int getCategory() {
			// Category ids come back signed, so stored bytes above 127 are returned as negative
			// values.
			return categoryIds[index];
		}

		@Override
		public final int getDynamicFirst() {
			if (dynamicData != null) {
				final TrafficLookup trafficLookup = dynamicData.traffic;
				// Looks up this line in the "along" direction; getDynamicSecond uses the "against"
				// direction instead.
				return trafficLookup.lookup(index, trafficLookup.along);
			} else {
				return -1;
			}
		}

		@Override
		public final int getDynamicSecond() {
			if (dynamicData != null) {
				final TrafficLookup trafficLookup = dynamicData.traffic;
				return trafficLookup.lookup(index, trafficLookup.against);
			} else {
				return -1;
			}
		}

		@Override
		public final LandmarkSet getGeometry() {
			return lines.linePoints(index);
		}

		// --- Object methods

		@Override
		public final boolean equals(Object o) {
			boolean value = false;
			if (this == o) {
				value = true;
			} else if (o == null) {
				value = false;
			} else if (o instanceof LineStore.LineFeature) {
				final LineStore.LineFeature other = (LineStore.LineFeature) o;
				// Two views are equal only if they come from the same LineStore instance and have
				// the same index.
				value = getOuter() == other.getOuter() && index == other.index;
			}
			return value;
		}

		private LineStore getOuter() {
			return LineStore.this;
		}

	} // LineFeature
}
