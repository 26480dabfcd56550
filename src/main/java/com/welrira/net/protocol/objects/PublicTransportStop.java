package com.welrira.net.protocol.objects;

import com.welrira.datamodel.GridPoint;
import com.welrira.model.storage.TypedBundle;

/**
 * A public transport stop on a route: where the traveller gets on or off a line, or a walking leg
 * (type 6). action 0 is getting on and 1 getting off; direction names where the line heads.
 * departure holds when and with what line the traveller leaves the stop; color is its line's colour
 * (0xRRGGBB), when the server gives one.
 */
public final class PublicTransportStop implements ManeuverKind {

	public final String name;

	public final short type;

	public final short action;

	public final String direction;

	public final GridPoint location;

	public final DepartureInfo departure;

	public final StopPlatform platform;

	public final Integer color;

	public PublicTransportStop(TypedBundle bundle) {
		this.name = bundle.getString("name");
		this.type = bundle.getShort("type");
		this.action = bundle.getShort("action");
		this.direction = bundle.getString("direction");
		this.location = GridPoint.fromPacked(bundle.getLong("location"));
		this.departure = new DepartureInfo(bundle.getBundle("departure"));
		TypedBundle platform = bundle.getBundle("platform");
		this.platform = platform != null ? new StopPlatform(platform) : null;
		this.color = bundle.getInteger("color");
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.put("name", name);
		bundle.put("type", type);
		bundle.put("action", action);
		bundle.put("direction", direction);
		bundle.put("location", location.pack());
		bundle.put("departure", departure);
		if (platform != null)
			bundle.put("platform", platform);
		if (color != null)
			bundle.put("color", color.intValue());
		return bundle;
	}

	@Override
	public final String toString() {
		return "PublicTransportStop[" + name + ", type=" + type + ", action=" + action + "]";
	}

}
