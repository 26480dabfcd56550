/*
 * Parking place details built from a TypedBundle: a place descriptor, opening hours, an optional
 * icon, image reference and attributes, HTML text, and an array of option entries. toBundle passes
 * every field, null or not, back to put under the key it was read from. equals compares the single
 * fields null-safely and the option array element by element, and hashCode mixes the same fields
 * so that the two stay consistent.
 */
package com.welrira.net.protocol.objects;

import static com.welrira.utils.EqualityUtils.equalsSafe;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

import java.util.Arrays;

public final class ParkingSpotInfo implements BundleProvider {
	
	public final PlaceDescriptor descriptor;
	public final String hours;
	
	public final NamedBlob icon;
	public final RevisionDigest imageRef;
	
	public final String htmlInfo;
	public final OptionEntry[] activeElements;
	public final ParkingAttributes parkingAttributes;

	public ParkingSpotInfo(TypedBundle config) {

		// descriptor and active.elements are read without presence checks, so both keys are
		// expected. icon and parking.attributes become null when absent, and image.ref is left to
		// RevisionDigest.fromHolder.
		this.descriptor = new PlaceDescriptor(config.getBundle("descriptor"));
		this.hours = config.getString("hours");
		TypedBundle iconBundle = config.getBundle("icon");
		this.icon = iconBundle == null ? null : new NamedBlob(iconBundle);
		this.htmlInfo = config.getString("html.info");
		this.activeElements = parseElements(config.getBundles("active.elements"));
		TypedBundle attributesBundle = config.getBundle("parking.attributes");
		this.parkingAttributes = attributesBundle != null ? new ParkingAttributes(attributesBundle) : null;
		this.imageRef = RevisionDigest.fromHolder(config.getBundle("image.ref"));
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("descriptor", descriptor);
		bundle.put("hours", hours);
		bundle.put("icon", icon);
		bundle.put("html.info", htmlInfo);
		bundle.put("active.elements", activeElements);
		bundle.put("parking.attributes", parkingAttributes);
		bundle.put("image.ref", imageRef);
		return bundle;
	}

	/**
	 * Builds one OptionEntry per bundle, in order; an empty input gives an empty array, which
	 * toString then skips.
	 */
	private static OptionEntry[] parseElements(TypedBundle[] elements) {

		OptionEntry[] array = new OptionEntry[elements.length];
		for(int i = 0; i < array.length; i++) {

			array[i] = new OptionEntry(elements[i]);
		}
		return array;
	}
	
	@Override
	public final String toString() {

		// Optional parts are appended only when present. Active elements are concatenated with no
		// separator, so two entries a and b print as "Active={ab}", and the attributes follow with
		// no separator either.
		StringBuffer buffer = new StringBuffer();
		buffer.append(descriptor);
		if(hours != null) {

			buffer.append(", hrs=");
			buffer.append(hours);
		}
		if(activeElements != null && activeElements.length > 0) {

			buffer.append(", Active={");
			for(int i = 0; i < activeElements.length; i++) {

				buffer.append(activeElements[i]);
			}
			buffer.append('}');
		}
		if(htmlInfo != null) {
			
			buffer.append(", HTML=");
			buffer.append(htmlInfo);
		}
		if(parkingAttributes != null) {
			
			buffer.append(parkingAttributes.toString());
		}
		return buffer.toString();
	}

	@Override
	public final boolean equals(Object obj) {

		if (this == obj) return true;
		if (obj == null) return false;
		if (!(obj instanceof ParkingSpotInfo)) return false;
		ParkingSpotInfo other = (ParkingSpotInfo) obj;
		if (!equalsSafe(descriptor, other.descriptor)) return false;
		if (!equalsSafe(hours, other.hours)) return false;
		if (!equalsSafe(icon, other.icon)) return false;
		if (!equalsSafe(htmlInfo, other.htmlInfo)) return false;
		if (!equalsSafe(parkingAttributes, other.parkingAttributes)) return false;
		if (!equalsSafe(imageRef, other.imageRef)) return false;
		// Arrays.equals compares the option entries element by element using their equals, so two
		// separately parsed spots with the same entries are equal.
		return Arrays.equals(activeElements, other.activeElements);
	}

	@Override
	public final int hashCode() {
		// The six single fields are hashed null-safely through Arrays.hashCode, and the option
		// array is mixed in separately to match the element-wise comparison in equals.
		return 31 * Arrays.hashCode(new Object[] {descriptor, hours, icon, htmlInfo, parkingAttributes, imageRef}) + Arrays.hashCode(activeElements);
	}
}
