/*
 * CompactObjectList specialization whose entries are decoded as PlaceDescriptor objects. Its
 * constructor passes a descriptor and a revision digest straight to the base class.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class PlaceDescriptorList extends CompactObjectList {
	
	public PlaceDescriptorList(final PlaceDescriptor placeDescriptor, final RevisionDigest revisionDigest) {

		super(placeDescriptor, revisionDigest);
	}

	@Override
	protected final BundleProvider createEntry(TypedBundle config) {
		
		return new PlaceDescriptor(config);
	}
}
