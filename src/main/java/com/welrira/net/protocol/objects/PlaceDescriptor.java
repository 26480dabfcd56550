/*
 * Named place with a type code, an optional numeric identifier, a category and a point location,
 * built either from explicit values or from a TypedBundle, and written back under the same keys.
 * equals and hashCode use name, type, identifier, category and location but leave out
 * providerData, so two descriptors that differ only in provider data compare equal and hash alike.
 */
package com.welrira.net.protocol.objects;

import com.welrira.datamodel.PointLocation;
import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class PlaceDescriptor implements BundleProvider {
	
	public final String name;
	/**
	 * placeType and identifier are package-private, so other protocol objects in this package can
	 * read them but outside callers cannot.
	 */
	final short placeType;
	final Long identifier;
	public final int categoryId;
	public final PointLocation location;
	
	public final PlaceProviderData providerData;
	
	public PlaceDescriptor(String name, short placeType, Long identifier, int categoryId, PointLocation location, PlaceProviderData providerData) {
		
		super();
		// name and location are required because hashCode and equals call methods on them
		// directly. identifier and providerData may be null.
		if(name == null || location == null) {
			
			throw new NullPointerException();
		}
		this.name = name;
		this.placeType = placeType;
		this.identifier = identifier;
		this.categoryId = categoryId;
		this.location = location;
		this.providerData = providerData;
	}

	public PlaceDescriptor(TypedBundle config) {

		this.name = config.getString("name");
		// placeType and categoryId are read into primitives, so their keys are expected to be
		// present. identifier stays boxed and may be null.
		this.placeType = config.getShort("place.type");
		this.identifier = config.getLong("identifier");
		this.categoryId = config.getInt("category.id");
		this.location = new PointLocation(config.getBundle("location"));
		this.providerData = PlaceProviderData.fromHolder(config.getBundle("place.provider.data"));
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("name", name);
		bundle.put("place.type", placeType);
		// identifier is written only when set, so an absent identifier stays absent through a
		// round trip and reads back as null.
		if(identifier != null) {
			bundle.put("identifier", identifier.longValue());
		}
		bundle.put("category.id", categoryId);
		bundle.put("location", location);
		bundle.put("place.provider.data", providerData);
		return bundle;
	}

	@Override
	public final int hashCode() {
		
		final int prime = 31;
		int result = 1;
		result = prime * result + name.hashCode();
		result = prime * result + placeType;
		// A null identifier contributes 0, the same as Long 0, so null and 0L hash alike while
		// equals still tells them apart.
		result = prime * result + ((identifier == null) ? 0 : identifier.hashCode());
		result = prime * result + categoryId;
		result = prime * result + location.hashCode();
		return result;
	}

	@Override
	public final boolean equals(Object object) {
		
		if(this == object) return true;
		if(object instanceof PlaceDescriptor) {
			
			PlaceDescriptor desc = (PlaceDescriptor) object;
			// identifier is compared by reference first, which covers the case where both are null
			// and the case of the same Long instance, and then by value. providerData is not
			// compared.
			return name.equals(desc.name) &&
				   placeType == desc.placeType &&
				   (identifier == desc.identifier || (identifier != null && identifier.equals(desc.identifier))) &&
				   categoryId == desc.categoryId &&
				   location.equals(desc.location);
		}
		else {
			
			return false;
		}
	}

	@Override
	public final String toString() {

		StringBuffer buffer = new StringBuffer();
		// providerData is left out, and the id is printed only when it is set.
		buffer.append(name);
		buffer.append(", pt=");
		buffer.append(placeType);
		if(identifier != null) {
			buffer.append(", id=");
			buffer.append(identifier);
		}
		buffer.append(", c=");
		buffer.append(categoryId);
		buffer.append(", l=");
		buffer.append(location);
		return buffer.toString();
	}

	/**
	 * Delegates to PointLocation.overlaps using this place's location.
	 */
	public final boolean isWithin(PointLocation boundingBox) {
		
		return location.overlaps(boundingBox);
	}

	public static PlaceDescriptor parse(StorageHolder holder) {

		// A null holder maps to null rather than to a descriptor.
		return holder != null ? new PlaceDescriptor(holder.getBundle()) : null;
	}
}
