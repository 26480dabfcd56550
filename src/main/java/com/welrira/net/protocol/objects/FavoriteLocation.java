/*
 * Represents a saved location: a required Waypoint and modification date, with an optional label,
 * message info and pinned flag. The constructors chain down to the five-argument one, which fills
 * defaults (no label, the current time, no message info, no pin value) and rejects a null location
 * or date. The bundle constructor and toBundle convert to and from storage keys. Display text
 * comes from the label when it is non-empty and otherwise from the waypoint. equals and hashCode
 * compare all five fields.
 */
package com.welrira.net.protocol.objects;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.LocationEntry;
import com.welrira.datamodel.MapObject;
import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

import java.util.Date;

public final class FavoriteLocation implements LocationEntry, BundleProvider {
	public final String label;
	public final Date lastModified;
	public final Waypoint location;
	@Deprecated
	public final MessageInfo messageInfo;
	
	public final Boolean pinned;

	public FavoriteLocation(Waypoint location) {
		this(null, location);
	}

	public FavoriteLocation(String label, Waypoint location) {
		// The modification time defaults to the moment of construction.
		this(label, new Date(), location);
	}

	private FavoriteLocation(String label, Date lastModified, Waypoint location) {
		this(label, lastModified, location, null);
	}

	public FavoriteLocation(String label, Date lastModified, Waypoint location, MessageInfo messageInfo) {
		this(label, lastModified, location, messageInfo, null);
	}

	public FavoriteLocation(String label, Date lastModified, Waypoint location, MessageInfo messageInfo, Boolean pinned) {
		// Only the location and the modification date are mandatory; label, message info and
		// pinned may each be null.
		if (location == null || lastModified == null) {
			throw new NullPointerException();
		}
		this.label = label;
		this.lastModified = lastModified;
		this.location = location;
		this.messageInfo = messageInfo;
		this.pinned = pinned;
	}

	public FavoriteLocation(TypedBundle bundle) {
		this.label = bundle.getString("label");
		// The date is stored as epoch milliseconds under "last.modified", matching what toBundle
		// writes.
		this.lastModified = new Date(bundle.getLong("last.modified"));
		this.location = new Waypoint(bundle.getBundle("location"));
		final TypedBundle messageInfoBundle = bundle.getBundle("msg.info");
		// Message info is optional in storage; a missing "msg.info" bundle leaves the field null.
		this.messageInfo = messageInfoBundle != null ? new MessageInfo(messageInfoBundle) : null;
		this.pinned = bundle.getBoolean("pinned");
	}

	public static FavoriteLocation fromStorage(StorageHolder holder) {
		if (holder == null) return null;
		else return new FavoriteLocation(holder.getBundle());
	}

	public static FavoriteLocation[] fromStorageArray(TypedBundle[] bundles) {
		// A null input gives null; otherwise each bundle becomes one FavoriteLocation at the same
		// index.
		FavoriteLocation[] array = null;
		if (bundles != null) {
			array = new FavoriteLocation[bundles.length];
			for (int i = 0; i < array.length; ++i) {
				array[i] = new FavoriteLocation(bundles[i]);
			}
		}
		return array;
	}
	
	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();

		bundle.put("label", label);
		bundle.put("last.modified", lastModified.getTime());
		bundle.put("location", location);
		bundle.put("msg.info", messageInfo);
		bundle.put("pinned", pinned);

		return bundle;
	}

	/**
	 * Falls back to the waypoint's name when the label is null or empty.
	 */
	public final String getDisplayName() {
		if (hasLabel()) {
			return label;
		} else
			return location.getName();
	}

	public final Date getLastModified() {
		// Returns a fresh copy, so a caller changing the returned Date does not alter this entry.
		return new Date(lastModified.getTime());
	}

	/**
	 * Prefixes s with the label and a space, unless the label is empty or already equals s. For
	 * example, label "Home" with s "Main St 5" gives "Home Main St 5", label "Home" with s "Home"
	 * gives "Home", and a null or empty label returns s unchanged.
	 */
	private String withLabel(String s) {
		if (label == null) {
			return s;
		} else {
			final StringBuilder builder = new StringBuilder();
			if (hasLabel() && !s.equals(label)) {
				builder.append(label).append(' ').append(s);
			} else {
				builder.append(s);
			}

			return builder.toString();
		}
	}

	@Override
	public final String getName() {
		return withLabel(location.getName());
	}

	@Override
	public final String getDescription() {
		return withLabel(location.getDescription());
	}

	private boolean hasLabel() {
		return label != null && label.length() > 0;
	}

	/**
	 * True only for a plain point: the waypoint's location is not a PlaceDescriptor, its location
	 * node is not a MapObject, and no message info is attached.
	 */
	public final boolean isSimple() {
		final MessageInfo messageInfo = this.messageInfo;
		final Waypoint location = this.location;
		final GeoPoint node = location.getLocationNode();
		return !(location.location instanceof PlaceDescriptor)
				&& !(node instanceof MapObject)
				&& messageInfo == null;
	}
	
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines the five fields with the prime-31 scheme, using 0 for nulls, over the same
		// fields equals compares.
		result = prime * result + ((label == null) ? 0 : label.hashCode());
		result = prime * result + ((lastModified == null) ? 0 : lastModified.hashCode());
		result = prime * result + ((location == null) ? 0 : location.hashCode());
		result = prime * result + ((messageInfo == null) ? 0 : messageInfo.hashCode());
		result = prime * result + ((pinned == null) ? 0 : pinned.hashCode());
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		FavoriteLocation other = (FavoriteLocation)obj;
		if (label == null) {
			if (other.label != null) return false;
		} else if (!label.equals(other.label)) return false;
		if (lastModified == null) {
			if (other.lastModified != null) return false;
		} else if (!lastModified.equals(other.lastModified)) return false;
		if (location == null) {
			if (other.location != null) return false;
		} else if (!location.equals(other.location)) return false;
		if (messageInfo == null) {
			if (other.messageInfo != null) return false;
		} else if (!messageInfo.equals(other.messageInfo)) return false;
		if (pinned == null) {
			if (other.pinned != null) return false;
		} else if (!pinned.equals(other.pinned)) return false;
		return true;
	}

	@Override
	public final String toString() {
		return "FavoriteLocation [label=" + label + ", lastModified=" + lastModified + ", location=" + location + ", messageInfo=" + messageInfo +
				", pinned=" + pinned + "]";
	}

}
