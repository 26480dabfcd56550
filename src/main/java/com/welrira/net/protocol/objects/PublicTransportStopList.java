package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.utils.ArrayCollection;

/**
 * The stops of one public transport leg, from boarding to getting off.
 */
public final class PublicTransportStopList extends ArrayCollection<PublicTransportStop> {

	public PublicTransportStopList(PublicTransportStop[] array) {
		super(array);
	}

	public PublicTransportStopList(TypedBundle bundle) {
		this(parseStops(bundle.getBundleArray("stops")));
	}

	private static PublicTransportStop[] parseStops(TypedBundle[] bundles) {
		PublicTransportStop[] stops = new PublicTransportStop[bundles.length];
		for (int c = 0; c < bundles.length; ++c)
			stops[c] = new PublicTransportStop(bundles[c]);
		return stops;
	}

	@Override
	public TypedBundle toBundle() {
		return putInto(new TypedBundle(), "stops");
	}
}
