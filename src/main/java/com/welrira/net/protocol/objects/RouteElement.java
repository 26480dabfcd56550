package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * What the route holds at one of its points: a turn cue, lane guidance, a waypoint or a public
 * transport stop. index is the route point it belongs to; several elements may share a point.
 * The bundle carries the payload under the key of its kind.
 */
public final class RouteElement implements BundleProvider {

	public final int index;

	public final ManeuverKind payload;

	/**
	 * How far ahead of its point the element is told, as the server gives it; without one, at any
	 * distance.
	 */
	public final float range;

	public RouteElement(TypedBundle bundle) {
		this.index = bundle.getInteger("index");
		this.range = bundle.contains("range") ? bundle.getFloat("range") : Float.POSITIVE_INFINITY;
		if (bundle.contains("cue"))
			this.payload = new NavigationCue(bundle.getBundle("cue"));
		else if (bundle.contains("lanes"))
			this.payload = new LaneGuidance(bundle.getBundle("lanes"));
		else if (bundle.contains("waypoint"))
			this.payload = new Waypoint(bundle.getBundle("waypoint"));
		else if (bundle.contains("pt.stop"))
			this.payload = new PublicTransportStop(bundle.getBundle("pt.stop"));
		else
			this.payload = null;
	}

	/**
	 * A null array gives an empty one.
	 */
	public static RouteElement[] fromStorageArray(TypedBundle[] bundles) {
		RouteElement[] elements = new RouteElement[bundles != null ? bundles.length : 0];
		for (int i = 0; i < elements.length; i++)
			elements[i] = new RouteElement(bundles[i]);

		return elements;
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.put("index", index);
		if (range != Float.POSITIVE_INFINITY)
			bundle.put("range", range);
		bundle.put(keyOf(payload), payload);
		return bundle;
	}

	private static String keyOf(ManeuverKind payload) {
		if (payload instanceof NavigationCue)
			return "cue";
		if (payload instanceof LaneGuidance)
			return "lanes";
		if (payload instanceof PublicTransportStop)
			return "pt.stop";
		return "waypoint";
	}

	@Override
	public final String toString() {
		return index + ": " + payload;
	}
}
